/*
 * Carries the current and the new password of a change request as a plain bean with no checks of
 * its own, so null or empty values reach whatever code reads them.
 */
package com.norvanex.handelion.presentation.dto;

/**
 * The current and the new password of the signed-in user.
 */
public class ChangePasswordDTO {

    private String oldPassword;
    private String newPassword;

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

}
