package com.norvanex.handelion.core.bl.workflow;

import com.norvanex.handelion.model.exception.AppException;
import com.norvanex.handelion.presentation.dto.ChangePasswordDTO;
import com.norvanex.handelion.presentation.dto.UserRegistrationDTO;

/**
 * Self-registration of a business with its first user, and the user's own password change.
 */
public interface UserRegistrationWorkflow {

    void registerUserAccount(UserRegistrationDTO dto) throws AppException;

    void changeUserPassword(ChangePasswordDTO dto) throws AppException;
}
