/*
 * Request body carrying a Facebook token, a user id and an email, all set in the constructor.
 */
package eu.talrivo.mobo.model;

public class FacebookLoginRequest {

	private String facebookToken;
	private String userId;
	private String email;

	/**
	 * Only the token and the user id have getters; the email is readable only by reflection-based
	 * serialization.
	 */
	public FacebookLoginRequest(String facebookToken, String userId,String email) {
		this.facebookToken = facebookToken;
		this.userId = userId;
		this.email = email;
	}

	public String getFacebookToken() {
		return facebookToken;
	}
	
	public String getUserId() {
		return userId;
	}
}
