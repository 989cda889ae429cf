package com.norvanex.handelion.core.dal.repository;

import com.norvanex.handelion.model.entity.UserAccountStatistics;

import org.apache.deltaspike.data.api.EntityRepository;
import org.apache.deltaspike.data.api.Repository;

/**
 * Per-user operation counters.
 */
@Repository(forEntity = UserAccountStatistics.class)
public interface UserAccountStatisticsRepository extends EntityRepository<UserAccountStatistics, Long> {
}
