/*
 * Holds an API key and a user id as strings, readable only through getters.
 */
package eu.talrivo.mobo.model;

public class Auth {

    private String apiKey;
    private String userId;

    public String getApiKey() {
        return apiKey;
    }

    public String getUserId() {
        return userId;
    }
}
