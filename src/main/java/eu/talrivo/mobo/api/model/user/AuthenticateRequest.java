/*
 * Holds the username, password and language passed to the constructor, in private fields with no
 * accessors.
 */
package eu.talrivo.mobo.api.model.user;

public class AuthenticateRequest {

    private String username;
    private String password;
    private String lang;

    public AuthenticateRequest(String username, String password, String lang) {
        this.username = username;
        this.password = password;
        this.lang = lang;
    }
}
