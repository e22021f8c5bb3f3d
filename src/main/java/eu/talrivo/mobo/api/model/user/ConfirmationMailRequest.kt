/*
 * Wraps a single email string in its own request type.
 */
package eu.talrivo.mobo.api.model.user

class ConfirmationMailRequest (val email: String)
