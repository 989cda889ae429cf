/*
 * Increments a user's operation counter and stamps the time of the last operation, inside a JTA
 * transaction that this class begins and commits itself. The injected entity manager joins that
 * transaction before the repository saves. Any failure is rethrown as AppException after the
 * finally block rolls back whatever transaction is still active.
 */
package com.norvanex.handelion.core.bl.workflow;

import com.norvanex.handelion.core.dal.repository.UserAccountStatisticsRepository;
import com.norvanex.handelion.model.entity.UserAccountStatistics;
import com.norvanex.handelion.model.exception.AppException;

import java.util.Date;

import javax.annotation.Resource;
import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.transaction.Status;
import javax.transaction.UserTransaction;

import org.slf4j.Logger;

public class DefaultUserAccountStatisticsUpdateWorkflow implements UserAccountStatisticsUpdateWorkflow {

    @Inject
    private UserAccountStatisticsRepository statRepository;
    @Resource
    private UserTransaction tx;
    @Inject
    private Logger log;
    @Inject
    private EntityManager em;

    @Override
    public UserAccountStatistics incCounter(UserAccountStatistics stat) throws AppException {
        UserAccountStatistics statUpd = stat;

        try {
            tx.begin();
            // The manager joins only when it is not already joined; otherwise the commit below
            // would not cover the save.
            if (!em.isJoinedToTransaction()) {
                em.joinTransaction();
            }
            // statUpd is the caller's own object, so the caller's counter and date change even
            // when the commit fails.
            statUpd.setCounter(stat.getCounter() + 1L);
            statUpd.setLastOperation(new Date());

            // The method returns the entity that save gives back, which need not be the same
            // instance as stat.
            statUpd = statRepository.save(statUpd);

            tx.commit();
        } catch (Exception ex) {
            throw new AppException("incCounter exception", ex);
        } finally {
            try {
                // After a successful commit the thread has no transaction, so rollback runs only
                // when a step after begin failed. A rollback error is only logged, so the
                // AppException from the catch block still propagates.
                if (tx.getStatus() != Status.STATUS_NO_TRANSACTION) {
                    tx.rollback();
                }
            } catch (Exception ex) {
                log.error("incCounter exception", ex);
            }
        }
        return statUpd;
    }
}
