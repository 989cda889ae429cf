/*
 * Persists a new audit record inside its own bean-managed JTA transaction, using the container's
 * UserTransaction, the injected EntityManager and a logger. After begin, the EntityManager joins
 * the transaction, the record is persisted and the transaction is committed. A finally block rolls
 * back whatever transaction is still open after a failure.
 */
package com.norvanex.handelion.core.bl.workflow;

import com.norvanex.handelion.model.entity.Audit;
import com.norvanex.handelion.model.exception.AppException;

import java.util.Date;

import javax.annotation.Resource;
import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.transaction.Status;
import javax.transaction.UserTransaction;

import org.slf4j.Logger;

/**
 * Default audit create workflow implementation
 */
public class DefaultAuditCreateWorkflow implements AuditCreateWorkflow {

    @Resource
    private UserTransaction tx;

    @Inject
    private Logger log;

    @Inject
    private EntityManager em;

    /**
     * Create audit in DB
     * @param audit
     * @return
     * @throws AppException
     */
    @Override
    public Audit create(Audit audit) throws AppException {
        log.debug("Try to create audit: " + audit);
        try {
            tx.begin();
            if (!em.isJoinedToTransaction()) {
                em.joinTransaction();
            }

            // Clearing the id and stamping the current time means that any id or creation time
            // supplied by the caller is ignored.
            audit.setAuditId(null);
            audit.setCreatedOn(new Date());
            em.persist(audit);

            tx.commit();
            log.debug("Audit created: " + audit + ". Transaction committed");
            return audit;
        } catch (Exception ex) {
            throw new AppException("create exception", ex);
        } finally {
            try {
                // After a successful commit the thread has no transaction, so this rollback runs
                // only when an exception left one open; a failed rollback is only logged, so the
                // wrapped AppException still reaches the caller.
                if (tx.getStatus() != Status.STATUS_NO_TRANSACTION) {
                    tx.rollback();
                }
            } catch (Exception ex) {
                log.error("create exception", ex);
            }
        }
    }
}
