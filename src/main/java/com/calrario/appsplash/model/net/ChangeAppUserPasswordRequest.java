/*
 * Request to change a user's password, holding the user ID, the current password and the new
 * password twice; the constructor passes the session and item IDs to BaseRequest and stores the
 * rest as given.
 */
package com.calrario.appsplash.model.net;

public class ChangeAppUserPasswordRequest extends BaseRequest {
    private Long userID;
    private String oldPassword;
    private String newPassword;
    /**
     * Sent next to newPassword; nothing here compares the two.
     */
    private String newPasswordRepeat;

    public ChangeAppUserPasswordRequest(Integer sessionID, Long appItemID, Long userID,
                                        String oldPassword, String newPassword,
                                        String newPasswordRepeat) {
        super(sessionID, appItemID);

        this.userID = userID;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
        this.newPasswordRepeat = newPasswordRepeat;
    }
}
