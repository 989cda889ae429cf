/*
 * Deletes user accounts, either one by id or in bulk for accounts never confirmed and created at
 * or before a cut-off date, each call in its own JTA transaction. Both methods begin the
 * UserTransaction, enlist the EntityManager, run the repository removal and commit. The finally
 * block rolls back whatever transaction is still open, and failures are rethrown as AppException.
 */
package com.norvanex.handelion.core.bl.workflow;

import com.norvanex.handelion.core.dal.repository.UserAccountRepository;
import com.norvanex.handelion.model.exception.AppException;

import java.util.Date;

import javax.annotation.Resource;
import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.transaction.Status;
import javax.transaction.UserTransaction;

import org.slf4j.Logger;

@SuppressWarnings(value = "serial")
public class DefaultUserRemoveWorkflow implements UserRemoveWorkflow {

    @Inject
    private UserAccountRepository userRepository;

    @Resource
    private UserTransaction tx;

    @Inject
    private Logger log;

    @Inject
    private EntityManager em;

    @Override
    public void remove(Long userId) throws AppException {
        log.debug("Try to remove user by id: " + userId);
        try {
            tx.begin();

            if (!em.isJoinedToTransaction()) {
                em.joinTransaction();
            }
            // Loading and removal share one transaction, so the entity handed to remove comes from
            // the same joined EntityManager.
            userRepository.remove(userRepository.findBy(userId));
            tx.commit();
            log.debug("User removed: " + userId);
        } catch (Exception ex) {
            throw new AppException("remove exception", ex);

        } finally {
            try {
                if (tx.getStatus() != Status.STATUS_NO_TRANSACTION) {
                    tx.rollback();
                }
            } catch (Exception ex) {
                log.error("remove exception", ex);
            }
        }
    }

    @Override
    public void removeNotConfirmedOlderThan(Date borderToDeleteOlderAsDate) throws AppException {
        try {
            tx.begin();

            if (!em.isJoinedToTransaction()) {
                em.joinTransaction();
            }
            // Passes false for confirmed and the border as an inclusive upper bound on createdOn.
            // E.g. with a border seven days back, an unconfirmed registration created exactly
            // seven days ago is removed, while one whose password has been changed since is kept
            // as confirmed.
            userRepository.removeByConfirmedEqualAndCreatedOnLessThanEquals(false,borderToDeleteOlderAsDate);
            tx.commit();
        } catch (Exception ex) {
            throw new AppException("remove exception", ex);

        } finally {
            try {
                if (tx.getStatus() != Status.STATUS_NO_TRANSACTION) {
                    tx.rollback();
                }
            } catch (Exception ex) {
                log.error("remove exception", ex);
            }
        }
    }
}
