/*
 * Checks a new password against length and character-class rules, then stores its hash on the
 * persisted account inside a JTA transaction. The hash cost comes from the injected profile map.
 * Saving also clears any reset token and marks the account confirmed. Failures inside the
 * transaction are wrapped in AppException, and the still-open transaction is rolled back in
 * finally.
 */
package com.norvanex.handelion.core.bl.workflow;

import com.norvanex.handelion.core.dal.repository.UserAccountRepository;
import com.norvanex.handelion.core.security.PasswordHashStrategy;
import com.norvanex.handelion.model.entity.Profile;
import com.norvanex.handelion.model.entity.UserAccount;
import com.norvanex.handelion.model.exception.AppException;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;
import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.transaction.Status;
import javax.transaction.UserTransaction;

import org.slf4j.Logger;

@SuppressWarnings(value = "serial")
public class DefaultUserPasswordChangeWorkflow implements UserPasswordChangeWorkflow {

    @Inject
    private UserAccountRepository userRepository;

    @Inject
    private PasswordHashStrategy passwordHashStrategy;

    @Inject
    private Map<String, Profile> profilesMap;

    @Resource
    private UserTransaction tx;

    @Inject
    private Logger log;

    @Inject
    private EntityManager em;

    @Override
    public UserAccount changePassword(UserAccount user, String newPassword) throws AppException {
        log.debug("Try to change Password user: " + user);
        // The length check gives its own message, although the pattern below would reject short
        // input too; newPassword must not be null.
        if (newPassword.length() < 8) {
            throw new AppException("Mininum password length is 8 characters");
        }
        // Lookaheads require at least one digit, one lowercase letter and one uppercase letter
        // anywhere, and .{8,} requires at least eight characters; with UNICODE_CHARACTER_CLASS,
        // letters and digits of any script count. E.g. Passw0rd matches, while password1 fails for
        // lack of an uppercase letter. Dot excludes line terminators, so a password containing one
        // fails.
        Pattern pat = Pattern.compile("(?=.*\\d)(?=.*\\p{Ll})(?=.*\\p{Lu}).{8,}", Pattern.UNICODE_CHARACTER_CLASS);

        Matcher mat = pat.matcher(newPassword);
        if (!mat.matches()) {
            throw new AppException("Password should contain letters(small and capital) and numbers");
        }
        // Only the id of the argument is read, and the lookup runs before the transaction begins.
        UserAccount userUpd = userRepository.findBy(user.getUserAccountId());

        try {
            tx.begin();

            if (!em.isJoinedToTransaction()) {
                em.joinTransaction();
            }
            userUpd.setPassword(hashPassword(newPassword));
            // Token and expiry are cleared together with the new hash. Setting confirmed takes the
            // account out of the unconfirmed set that removeNotConfirmedOlderThan deletes.
            userUpd.setResetPasswordToken(null);
            userUpd.setResetPasswordTokenExpiration(null);
            userUpd.setConfirmed(true);
            userUpd = userRepository.save(userUpd);

            tx.commit();
            log.debug("User change Password: " + userUpd);
        } catch (Exception ex) {
            throw new AppException("change Password exception", ex);

        } finally {
            try {
                if (tx.getStatus() != Status.STATUS_NO_TRANSACTION) {
                    tx.rollback();
                }
            } catch (Exception ex) {
                log.error("change Password exception", ex);
            }
        }
        return userUpd;
    }

    /**
     * Hash the password with the configured strategy and the configured log rounds.
     */
    private String hashPassword(String password) {
        return passwordHashStrategy.hash(password, profilesMap.get("user.password.hash.log.rounds").getValueInt(), null);
    }

}
