/*
 * Collects registration details; every field except dealerId is fixed by the constructor, and
 * dealerId can be added afterwards.
 */
package eu.talrivo.mobo.api.model.user;

public class RegisterRequest {

    private String firstname;
    private String lastname;
    private String email;
    private String lang;
    private String password;
    private int countryId;
    /**
     * Boxed Integer, so it stays null unless setDealerId is called, whereas the primitive
     * countryId always holds a number.
     */
    private Integer dealerId;

    public RegisterRequest(String firstname, String lastname, String email, String lang, String password, int countryId) {
        this.firstname = firstname;
        this.lastname = lastname;
        this.email = email;
        this.lang = lang;
        this.password = password;
        this.countryId = countryId;
    }

    public void setDealerId(Integer dealerId) {
        this.dealerId = dealerId;
    }
}
