/*
 * Contract for disabling or re-enabling a user by id, with a separate operation for disabling
 * another user.
 */
package com.norvanex.handelion.core.bl.workflow;

import com.norvanex.handelion.model.exception.AppException;

/**
 * Disables and enables users.
 */
public interface UserDisableWorkflow {

    void disableOther(Long userId) throws AppException;

    void disable(Long userId) throws AppException;

    void enable(Long userId) throws AppException;
}
