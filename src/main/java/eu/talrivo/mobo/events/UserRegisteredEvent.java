/*
 * Response event whose result, when present, is an Auth object.
 */
package eu.talrivo.mobo.events;

import eu.talrivo.mobo.model.Auth;

public class UserRegisteredEvent extends ApiResponseEvent<Auth> {}
