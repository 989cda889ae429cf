/*
 * Loads the stored account for the given user's id and returns it after opening and committing a
 * transaction with no work between begin and commit. The returned object is the repository's
 * entity, not the argument. Failures are wrapped as AppException, and an open transaction is
 * rolled back in finally.
 */
package com.norvanex.handelion.core.bl.workflow;

import com.norvanex.handelion.core.dal.repository.UserAccountRepository;
import com.norvanex.handelion.model.entity.Permission;
import com.norvanex.handelion.model.entity.Role;
import com.norvanex.handelion.model.entity.UserAccount;
import com.norvanex.handelion.model.exception.AppException;

import java.util.List;

import javax.annotation.Resource;
import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.transaction.Status;
import javax.transaction.UserTransaction;

import org.slf4j.Logger;

/**
 * Roles and permissions are not applied yet; the stored user is returned unchanged.
 */
@SuppressWarnings(value = "serial")
public class DefaultUserRolesPermissionsSetWorkflow implements UserRolesPermissionsSetWorkflow {

    @Inject
    private UserAccountRepository userRepository;

    @Resource
    private UserTransaction tx;

    @Inject
    private Logger log;

    @Inject
    private EntityManager em;

    @Override
    public UserAccount update(UserAccount user, List<Role> roles, List<Permission> permissionsAdded, List<Permission> permissionsDisabled) throws AppException {
        log.debug("Try to set roles/perm for user: " + user);
        // Only the id of the argument is read, and the lookup happens before the transaction
        // starts.
        UserAccount userUpd = userRepository.findBy(user.getUserAccountId());
        try {
            tx.begin();

            if (!em.isJoinedToTransaction()) {
                em.joinTransaction();
            }
            // Commits straight after joining, so nothing is written.
            tx.commit();
            log.debug("User roles/perm set: " + userUpd);
        } catch (Exception ex) {
            throw new AppException("update exception", ex);

        } finally {
            try {
                // A committed transaction leaves STATUS_NO_TRANSACTION, so rollback is skipped on
                // success.
                if (tx.getStatus() != Status.STATUS_NO_TRANSACTION) {
                    tx.rollback();
                }
            } catch (Exception ex) {
                log.error("update exception", ex);
            }
        }
        return userUpd;
    }
}
