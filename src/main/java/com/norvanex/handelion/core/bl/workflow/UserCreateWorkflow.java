package com.norvanex.handelion.core.bl.workflow;

import com.norvanex.handelion.model.entity.UserAccount;
import com.norvanex.handelion.model.exception.AppException;
import com.norvanex.handelion.presentation.dto.UserRegistrationDTO;

/**
 * Creates users in the current user's business account, registers them and resets their passwords.
 */
public interface UserCreateWorkflow {

    UserAccount create(UserRegistrationDTO user) throws AppException;

    UserAccount register(UserAccount user) throws AppException;

    UserAccount resetPassword(UserAccount user, String path) throws AppException;
}
