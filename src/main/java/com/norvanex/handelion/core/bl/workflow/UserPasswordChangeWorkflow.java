package com.norvanex.handelion.core.bl.workflow;

import com.norvanex.handelion.model.entity.UserAccount;
import com.norvanex.handelion.model.exception.AppException;

/**
 * Sets a user's new password and confirms the user.
 */
public interface UserPasswordChangeWorkflow {

    UserAccount changePassword(UserAccount user, String newPassword) throws AppException;
}
