/*
 * Copies editable profile fields from a caller-supplied UserAccount onto the stored account with
 * the same id and saves it in one JTA transaction. First name, last name and phone number are
 * passed through the EncryptionStrategy before being set. Display name, email and time zone are
 * copied as given. Failures become AppException, and an open transaction is rolled back in
 * finally.
 */
package com.norvanex.handelion.core.bl.workflow;

import com.norvanex.handelion.core.dal.repository.BusinessAccountRepository;
import com.norvanex.handelion.core.dal.repository.UserAccountRepository;
import com.norvanex.handelion.core.security.EncryptionStrategy;
import com.norvanex.handelion.model.entity.BusinessAccount;
import com.norvanex.handelion.model.entity.UserAccount;
import com.norvanex.handelion.model.exception.AppException;

import javax.annotation.Resource;
import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.transaction.Status;
import javax.transaction.UserTransaction;

import org.slf4j.Logger;

@SuppressWarnings(value = "serial")
public class DefaultUserUpdateWorkflow implements UserUpdateWorkflow {

    @Inject
    private UserAccountRepository userRepository;

    @Inject
    private BusinessAccountRepository businessAccountRepository;

    @Resource
    private UserTransaction tx;

    @Inject
    private EntityManager em;

    @Inject
    private EncryptionStrategy encryptionStrategy;

    @Inject
    private Logger log;

    @Override
    public UserAccount update(UserAccount user) throws AppException {
        log.debug("Try to update user: " + user);
        // Both lookups run before the transaction; the stored account must exist, since its
        // business account id is read right away.
        UserAccount userUpd = userRepository.findBy(user.getUserAccountId());
        BusinessAccount businessAccount = businessAccountRepository.findBy(userUpd.getBusinessAccountId());
        try {
            tx.begin();

            if (!em.isJoinedToTransaction()) {
                em.joinTransaction();
            }
            // Values from the argument are taken as plain text and encoded here before being
            // stored.
            userUpd.setFirstName(encryptionStrategy.encode(user.getFirstName()));
            userUpd.setLastName(encryptionStrategy.encode(user.getLastName()));
            userUpd.setDisplayName(user.getDisplayName());
            userUpd.setPhoneNumber(encryptionStrategy.encode(user.getPhoneNumber()));
            userUpd.setEmail(user.getEmail());
            userUpd.setTimeZoneId(user.getTimeZoneId());
            // A null roles list keeps the stored roles, while an empty list replaces them with
            // none.
            if(user.getRoles()!=null) {
                userUpd.setRoles(user.getRoles());
            }
            // The instance returned by save is what the method hands back to the caller.
            userUpd = userRepository.save(userUpd);
            tx.commit();
            log.debug("User updated: " + userUpd);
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
        return userUpd;
    }
}
