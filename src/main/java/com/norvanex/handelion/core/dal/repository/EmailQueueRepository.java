/*
 * DeltaSpike Data repository for EmailQueue rows, with a query that selects the rows of a single
 * status.
 */
package com.norvanex.handelion.core.dal.repository;

import com.norvanex.handelion.model.entity.EmailQueue;
import com.norvanex.handelion.model.reference.EmailQueueStatus;

import java.util.List;

import org.apache.deltaspike.data.api.EntityRepository;
import org.apache.deltaspike.data.api.Query;
import org.apache.deltaspike.data.api.Repository;

/**
 * The e-mail queue.
 */
@Repository(forEntity = EmailQueue.class)
public interface EmailQueueRepository extends EntityRepository<EmailQueue, Long> {

    /**
     * Ordering by created returns the entries of one status oldest first, so callers can process
     * them in queue order.
     */
    @Query("select q from EmailQueue q where q.status = ?1 order by q.created")
    List<EmailQueue> getAllByStatus(EmailQueueStatus status);
}
