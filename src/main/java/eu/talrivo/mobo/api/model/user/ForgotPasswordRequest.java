/*
 * Wraps a single email string, set once through the constructor.
 */
package eu.talrivo.mobo.api.model.user;

public class ForgotPasswordRequest {

    private String email;

    public ForgotPasswordRequest(String email) {
        this.email = email;
    }
}
