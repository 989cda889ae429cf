package com.norvanex.handelion.core.dal.repository;

import com.norvanex.handelion.model.entity.BusinessAccount;

import org.apache.deltaspike.data.api.EntityRepository;
import org.apache.deltaspike.data.api.Repository;

/**
 * Business accounts.
 */
@Repository(forEntity = BusinessAccount.class)
public interface BusinessAccountRepository extends EntityRepository<BusinessAccount, Long> {
}
