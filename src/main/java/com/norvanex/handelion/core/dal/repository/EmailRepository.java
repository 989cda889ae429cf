package com.norvanex.handelion.core.dal.repository;

import com.norvanex.handelion.model.entity.Email;

import org.apache.deltaspike.data.api.EntityRepository;
import org.apache.deltaspike.data.api.Repository;

/**
 * Queued e-mails.
 */
@Repository(forEntity = Email.class)
public interface EmailRepository extends EntityRepository<Email, Long> {
}
