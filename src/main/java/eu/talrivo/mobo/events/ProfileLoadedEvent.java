/*
 * Response event whose result, when present, is a User object.
 */
package eu.talrivo.mobo.events;

import eu.talrivo.mobo.model.User;

public class ProfileLoadedEvent extends ApiResponseEvent<User> {}
