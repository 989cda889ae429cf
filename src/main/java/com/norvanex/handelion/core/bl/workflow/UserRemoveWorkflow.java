/*
 * Contract for removing one user by id, or the unconfirmed users created before a given border
 * date.
 */
package com.norvanex.handelion.core.bl.workflow;

import com.norvanex.handelion.model.exception.AppException;

import java.util.Date;

/**
 * Removes users.
 */
public interface UserRemoveWorkflow {

    void remove(Long userId) throws AppException;

    void removeNotConfirmedOlderThan(Date borderToDeleteOlderAsDate) throws AppException;
}
