/*
 * Records a new delivery status for an email queue entry and saves it within a bean-managed JTA
 * transaction. The entity passed in is itself modified and saved. The status description is capped
 * in length and the update time is stamped. A finally block rolls back any transaction still open
 * after a failure.
 */
package com.norvanex.handelion.core.bl.workflow;

import com.norvanex.handelion.core.dal.repository.EmailQueueRepository;
import com.norvanex.handelion.model.entity.EmailQueue;
import com.norvanex.handelion.model.exception.AppException;
import com.norvanex.handelion.model.reference.EmailQueueStatus;

import java.util.Date;

import javax.annotation.Resource;
import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.transaction.Status;
import javax.transaction.UserTransaction;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

public class DefaultEmailQueueStatusUpdateWorkflow implements EmailQueueStatusUpdateWorkflow {

    @Inject
    private EmailQueueRepository emailQueueRepository;
    @Resource
    private UserTransaction tx;
    @Inject
    private Logger log;
    @Inject
    private EntityManager em;

    @Override
    public EmailQueue status(EmailQueue emailQueue, EmailQueueStatus emailQueueStatus, String statusDescription)
            throws AppException {
        log.debug("Try to update emailqueue: " + emailQueue);
        EmailQueue emailQueueStatusUpd = emailQueue;

        try {
            tx.begin();
            if (!em.isJoinedToTransaction()) {
                em.joinTransaction();
            }

            // StringUtils.substring is null-safe for the description set below: a null stays null,
            // a 15000-character text is cut to its first 10000 characters, and shorter ones pass
            // unchanged.
            emailQueueStatusUpd.setStatus(emailQueueStatus);
            //Use only first 10k characters
            emailQueueStatusUpd.setStatusDescription(StringUtils.substring(statusDescription, 0, 10000));
            emailQueueStatusUpd.setUpdated(new Date());
            // The argument is changed before save, so the caller's own object already carries the
            // new status, description and time even if the save or commit then fails.
            emailQueueStatusUpd = emailQueueRepository.save(emailQueueStatusUpd);

            tx.commit();
            log.debug("emailqueue updated: " + emailQueueStatusUpd);
        } catch (Exception ex) {
            throw new AppException("update exception", ex);
        } finally {
            try {
                if (tx.getStatus() != Status.STATUS_NO_TRANSACTION) {
                    tx.rollback();
                }
            } catch (Exception ex) {
                log.error("update exception", ex);
            }
        }
        return emailQueueStatusUpd;
    }
}
