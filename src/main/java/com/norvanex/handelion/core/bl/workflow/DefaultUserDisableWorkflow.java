/*
 * Turns a user account's enabled flag off or on by id, each change inside its own bean-managed JTA
 * transaction. Every method follows the same order: begin the UserTransaction, enlist the
 * EntityManager, load the account through the repository, set the flag and commit. No save call
 * follows, so the change relies on the joined EntityManager writing the loaded entity on commit.
 * Any failure is rethrown as AppException, and the finally block rolls back whatever transaction
 * is still open. disableOther also refuses to act on the signed-in user.
 */
package com.norvanex.handelion.core.bl.workflow;

import com.norvanex.handelion.core.dal.repository.UserAccountRepository;
import com.norvanex.handelion.core.util.Auditable;
import com.norvanex.handelion.model.entity.UserAccount;
import com.norvanex.handelion.model.exception.AppException;

import javax.annotation.Resource;
import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.transaction.Status;
import javax.transaction.UserTransaction;

import org.apache.shiro.SecurityUtils;
import org.slf4j.Logger;

@SuppressWarnings(value = "serial")
public class DefaultUserDisableWorkflow implements UserDisableWorkflow {

    @Inject
    private UserAccountRepository userRepository;

    @Resource
    private UserTransaction tx;

    @Inject
    private Logger log;

    @Inject
    private EntityManager em;

    @Override
    @Auditable(entityType = "UserAccount", action = "User disabled")
    public void disableOther(Long userId) throws AppException {
        log.debug("Try to disable user by id: " + userId);
        // The Shiro principal is cast to UserAccount; this cast and the id comparison run before
        // any transaction is opened.
        UserAccount currentUser = (UserAccount)SecurityUtils.getSubject().getPrincipal();
        // Boxed ids are compared with equals, so two distinct Long objects with the same value
        // still match; e.g. signed-in id 7 with userId 7 throws here, while id 7 with userId 8
        // goes on.
        if(currentUser.getUserAccountId().equals(userId)){
            throw new AppException("You can't disable current user");
        }
        try {
            tx.begin();

            // Enlists the EntityManager in the transaction just begun so the setEnabled change on
            // the loaded entity is written by commit.
            if (!em.isJoinedToTransaction()) {
                em.joinTransaction();
            }

            UserAccount user = userRepository.findBy(userId);
            user.setEnabled(false);

            tx.commit();

            log.debug("User disabled: " + userId);

        } catch (Exception ex) {
            throw new AppException("disabled exception", ex);

        } finally {
            try {
                // After a successful commit the thread has no transaction, so this rolls back only
                // when an exception interrupted the work between begin and commit.
                if (tx.getStatus() != Status.STATUS_NO_TRANSACTION) {
                    tx.rollback();
                }
            } catch (Exception ex) {
                log.error("remove exception", ex);
            }
        }
    }

    @Override
    @Auditable(entityType = "UserAccount", action = "User disabled")
    public void disable(Long userId) throws AppException {
        log.debug("Try to disable user by id: " + userId);
        try {
            tx.begin();
            if (!em.isJoinedToTransaction()) {
                em.joinTransaction();
            }

            UserAccount user = userRepository.findBy(userId);
            user.setEnabled(false);
            tx.commit();
            log.debug("User disabled: " + userId);
        } catch (Exception ex) {
            throw new AppException("disabled exception", ex);

        } finally {
            try {
                if (tx.getStatus() != Status.STATUS_NO_TRANSACTION) {
                    tx.rollback();
                }
            } catch (Exception ex) {
                log.error("disable exception", ex);
            }
        }
    }

    @Override
    @Auditable(entityType = "UserAccount", action = "User enabled")
    public void enable(Long userId) throws AppException {
        log.debug("Try to enable user by id: " + userId);
        try {
            tx.begin();
            if (!em.isJoinedToTransaction()) {
                em.joinTransaction();
            }

            UserAccount user = userRepository.findBy(userId);
            user.setEnabled(true);

            tx.commit();
            log.debug("User enabled: " + userId);
        } catch (Exception ex) {
            throw new AppException("enable exception", ex);
        } finally {
            try {
                if (tx.getStatus() != Status.STATUS_NO_TRANSACTION) {
                    tx.rollback();
                }
            } catch (Exception ex) {
                log.error("enable exception", ex);
            }
        }
    }
}
