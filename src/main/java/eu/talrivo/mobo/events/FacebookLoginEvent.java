/*
 * Response event with an Auth result that also carries a FacebookLoginRequest and an
 * emailAvailable flag; both are fixed by its only constructor, so no no-argument form exists.
 */
package eu.talrivo.mobo.events;

import eu.talrivo.mobo.model.Auth;
import eu.talrivo.mobo.model.FacebookLoginRequest;

public class FacebookLoginEvent extends ApiResponseEvent<Auth> {

    private FacebookLoginRequest request;
    private boolean emailAvailable;

    public FacebookLoginEvent(FacebookLoginRequest request, boolean emailAvailable) {
        this.request = request;
        this.emailAvailable = emailAvailable;
    }

    public FacebookLoginRequest getRequest() {
        return request;
    }

    public boolean isEmailAvailable() {
        return emailAvailable;
    }
}
