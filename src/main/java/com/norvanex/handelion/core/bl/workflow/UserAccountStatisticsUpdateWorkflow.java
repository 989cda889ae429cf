/*
 * Contract for adding one to a user's statistics counter and returning the stored result, with
 * failure reported as AppException.
 */
package com.norvanex.handelion.core.bl.workflow;

import com.norvanex.handelion.model.entity.UserAccountStatistics;
import com.norvanex.handelion.model.exception.AppException;

/**
 * Counts user operations.
 */
public interface UserAccountStatisticsUpdateWorkflow {

    UserAccountStatistics incCounter(UserAccountStatistics stat) throws AppException;
}
