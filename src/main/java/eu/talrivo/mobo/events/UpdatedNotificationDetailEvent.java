/*
 * Void response event that also keeps a token string, supplied through its only constructor.
 */
package eu.talrivo.mobo.events;

public class UpdatedNotificationDetailEvent extends ApiResponseEvent<Void> {

    private String token;

    public UpdatedNotificationDetailEvent(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
