package com.norvanex.handelion.core.bl.workflow;

import com.norvanex.handelion.model.entity.UserAccount;
import com.norvanex.handelion.model.exception.AppException;

/**
 * Updates a stored user from the given values.
 */
public interface UserUpdateWorkflow {

    UserAccount update(UserAccount user) throws AppException;
}
