/*
 * Declares two operations, setting a new password and completing a user's registration, either of
 * which may throw AppException.
 */
package com.norvanex.handelion.core.bl;

import com.norvanex.handelion.model.entity.UserAccount;
import com.norvanex.handelion.model.exception.AppException;

public interface PasswordChangerFacade {
    void changePassword(String password) throws AppException;

    void completeRegistration(UserAccount userAccount) throws  AppException;
}
