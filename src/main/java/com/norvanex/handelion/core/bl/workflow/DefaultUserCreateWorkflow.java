/*
 * Handles account creation flows: inviting a user into the caller's business account,
 * self-registration, and password-reset requests. Each flow runs in its own bean-managed JTA
 * transaction that the injected EntityManager joins, and ends with commit. A finally block rolls
 * back any transaction still open after a failure. Invitation and reset both generate a token from
 * profile-map settings, store its Base64 URL-safe form with an expiry, and send a templated email
 * before commit, so a send that throws undoes the database change. Password hashing and the email
 * and password builders are shared private helpers.
 */
package com.norvanex.handelion.core.bl.workflow;

import com.norvanex.handelion.core.bl.builder.EmailBuilder;
import com.norvanex.handelion.core.bl.builder.PasswordBuilder;
import com.norvanex.handelion.core.dal.repository.BusinessAccountRepository;
import com.norvanex.handelion.core.dal.repository.EmailTemplateRepository;
import com.norvanex.handelion.core.dal.repository.RoleRepository;
import com.norvanex.handelion.core.dal.repository.UserAccountRepository;
import com.norvanex.handelion.core.security.EncryptionStrategy;
import com.norvanex.handelion.core.security.PasswordHashStrategy;
import com.norvanex.handelion.core.util.EmailService;
import com.norvanex.handelion.core.util.ProfileValue;
import com.norvanex.handelion.model.entity.EmailTemplate;
import com.norvanex.handelion.model.entity.Profile;
import com.norvanex.handelion.model.entity.Role;
import com.norvanex.handelion.model.entity.UserAccount;
import com.norvanex.handelion.model.exception.AppException;
import com.norvanex.handelion.model.reference.Priority;
import com.norvanex.handelion.model.reference.UserRegStatus;
import com.norvanex.handelion.model.reference.UserRole;
import com.norvanex.handelion.presentation.dto.UserRegistrationDTO;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Resource;
import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.transaction.Status;
import javax.transaction.UserTransaction;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.apache.deltaspike.core.api.provider.BeanProvider;
import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;
import org.slf4j.Logger;

public class DefaultUserCreateWorkflow implements UserCreateWorkflow {

    @Inject
    private UserAccountRepository userRepository;
    @Inject
    private BusinessAccountRepository businessAccountRepository;
    @Inject
    private RoleRepository roleRepository;
    @Resource
    private UserTransaction tx;
    @Inject
    private Logger log;
    @Inject
    private EmailTemplateRepository emailTemplateRepository;
    @Inject
    private Map<String, Profile> profilesMap;
    @Inject
    private EmailService emailService;
    @Inject
    private PasswordHashStrategy passwordHashStrategy;
    @Inject
    private EncryptionStrategy encryptionStrategy;

    @Inject
    private EntityManager em;

    @Inject
    @ProfileValue(value = "user.password.reset", defaultValue = "user.password.reset")
    private String resetTemplate;

    @Inject
    @ProfileValue(value = "user.invite", defaultValue = "user.invite")
    private String createTemplate;

    @Override
    public UserAccount create(UserRegistrationDTO user) throws AppException {
        log.debug("Try to create user: " + user);
        // The principal of the current Shiro subject is taken as the inviting account; the
        // business account and time zone set below are copied from it.
        Subject currentUser = SecurityUtils.getSubject();
        UserAccount accountOwner = (UserAccount) currentUser.getPrincipal();

        UserAccount userAccount = null;
        try {
            // A repository that reports no match by throwing NoResultException is treated like a
            // null result; an existing user raises AppException, which this catch does not
            // intercept.
            userAccount = userRepository.getByUserName(user.getUserName());
            //User already exists, do not allow to register with already existing email
            if (userAccount != null) {
                throw new AppException("User with such email already registered...");
            }
        } catch (NoResultException ex) {
            //do nothing
        }

        try {
            tx.begin();
            if (!em.isJoinedToTransaction()) {
                em.joinTransaction();
            }

            //create user
            userAccount = new UserAccount();
            userAccount.setUserName(user.getUserName());
            // The user name also serves as the email address, and the invitation is sent to it.
            userAccount.setEmail(user.getUserName());
            // First name, last name and phone number are stored through the encryption strategy;
            // the display name is kept as given and falls back to the user name when it is null or
            // empty.
            userAccount.setFirstName(encryptionStrategy.encode(user.getFirstName()));
            userAccount.setLastName(encryptionStrategy.encode(user.getLastName()));
            userAccount.setPhoneNumber(encryptionStrategy.encode(user.getPhoneNumber()));
            userAccount.setDisplayName(user.getDisplayName());
            if (StringUtils.isEmpty(userAccount.getDisplayName())) {
                userAccount.setDisplayName(user.getUserName());
            }

            // One role lookup is made per requested UserRole; the capacity of 5 is only an initial
            // size.
            List<Role> roles = new ArrayList<>(5);
            for (UserRole ur : user.getRoles()) {
                roles.add(roleRepository.findByName(ur));
            }
            userAccount.setRoles(roles);
            userAccount.setBusinessAccount(accountOwner.getBusinessAccount());
            userAccount.setBusinessAccountId(accountOwner.getBusinessAccount().getBusinessAccountId());
            // unguessable initial password until the user creates one with the reset token
            userAccount.setPassword(hashPassword(UUID.randomUUID().toString()));
            // The account is enabled at once but left unconfirmed, and its time zone is copied
            // from the inviting account.
            userAccount.setEnabled(true);
            userAccount.setConfirmed(false);
            userAccount.setTimeZoneId(accountOwner.getTimeZoneId());
            userAccount.setCreatedOn(new Date());
            userAccount.setLanguage(user.getLanguage());

            //generate password reset token
            String resetPasswordToken = getPasswordBuilder()
                    .length(profilesMap.get("user.reset.password.token.length").getValueInt())
                    .withCharactersType(PasswordBuilder.CharactersType.valueOf(profilesMap.get("user.reset.password.token.chars.type").getValue())).build();
            // The generated token is turned into bytes with the platform charset and stored as
            // unpadded URL-safe Base64, so it can be placed in a URL.
            userAccount.setResetPasswordToken(Base64.encodeBase64URLSafeString(resetPasswordToken.getBytes()));
            // The expiry is local now plus the configured hours, converted through the system
            // default zone; with 24 configured, a token made at 09:00 expires at 09:00 the next
            // day.
            long hours = profilesMap.get("user.reset.password.token.expiration.hours").getValueInt();
            userAccount.setResetPasswordTokenExpiration(Date.from(LocalDateTime.now()
                    .plusHours(hours)
                    .atZone(ZoneId.systemDefault())
                    .toInstant()));

            em.persist(userAccount);

            //send invitation email
            Map<String, Object> emailParams = new HashMap<>();
            emailParams.put("user", userAccount);
            emailParams.put("reset_hours_valid", profilesMap.get("user.reset.password.token.expiration.hours").getValueInt());
            emailParams.put("profile", profilesMap);
            emailParams.put("path", user.getPath());
            // The template is chosen by the configured invite name and the site.language profile
            // value, not by the invited user's own language.
            EmailTemplate template = emailTemplateRepository.findByNameAndLang(createTemplate, profilesMap.get("site.language").getValue());
            emailService.send(getEmailBuilder()
                    .withRecipients(userAccount.getEmail())
                    .withTemplate(template)
                    .withTemplateParams(emailParams)
                    .build(), Priority.MEDIUM);

            // The email is handed to the service before commit, so a send that throws rolls the
            // new account back through the finally block.
            tx.commit();
            log.debug("UserAccount created: " + userAccount + ". Transaction committed");
            return userAccount;
        } catch (Exception ex) {
            throw new AppException("create exception", ex);
        } finally {
            try {
                // This step is skipped after a successful commit; a failure here is only logged,
                // so the wrapped AppException from the catch still reaches the caller.
                if (tx.getStatus() != Status.STATUS_NO_TRANSACTION) {
                    tx.rollback();
                }
            } catch (Exception ex) {
                log.error("create exception", ex);
            }
        }
    }

    @Override
    public UserAccount register(UserAccount user) throws AppException {
        log.debug("Try to register user: " + user);

        // An id set by the caller is rejected before any lookup.
        if (user.getUserAccountId() != null) {
            throw new AppException("DefaultUserCreateWorkflow_register_id_not_null");
        }

        // An existing confirmed account with the same user name blocks registration; an
        // unconfirmed one is deleted below and replaced by the new registration in the same
        // transaction.
        UserAccount userAccount = userRepository.getByUserName(user.getUserName());
        if (userAccount != null && userAccount.getConfirmed()) {
            throw new AppException("User with such email already registered...");
        }

        try {

            tx.begin();
            if (!em.isJoinedToTransaction()) {
                em.joinTransaction();
            }

            removeUserAccount(userAccount);
            // The plain password on the passed object is replaced by its hash before save, so the
            // argument is changed even if the transaction later fails.
            user.setPassword(hashPassword(user.getPassword()));
            UserAccount newUser = userRepository.save(user);
            tx.commit();
            log.debug("User registered: " + newUser);

            return newUser;
        } catch (Exception ex) {
            throw new AppException("register exception", ex);
        } finally {
            try {
                if (tx.getStatus() != Status.STATUS_NO_TRANSACTION) {
                    tx.rollback();
                }
            } catch (Exception ex) {
                log.error("register exception", ex);
            }
        }
    }

    /**
     * Accepts null, so register can call it whether or not a previous account was found.
     */
    private void removeUserAccount(UserAccount userAccount) {
        if (userAccount != null) {
            em.remove(userAccount);
        }
    }

    @Override
    public UserAccount resetPassword(UserAccount user, String path) throws AppException {
        log.debug("Try to reset user's password: " + user);

        // A null user is reported by throwing NoResultException directly, not wrapped in
        // AppException.
        if (user == null) {
            throw new NoResultException("User not found");
        }

        // The stored account is reloaded by id; a user whose registration status is anything but
        // APPROVED gets no token and no email, and the unchanged argument is returned after an
        // error log.
        UserAccount userToReset = userRepository.findBy(user.getUserAccountId());

        //User not approved can not reset password
        if (userToReset.getRegStatus() != UserRegStatus.APPROVED) {
            log.error("Attempt to reset password for User(id#"
                    + user.getUserAccountId()
                    + ") with registration status="
                    + userToReset.getRegStatus()
                    + ". Do nothing...");
            return user;
        }

        try {

            tx.begin();
            if (!em.isJoinedToTransaction()) {
                em.joinTransaction();
            }

            //generate password reset token
            String resetPasswordToken = getPasswordBuilder()
                    .length(profilesMap.get("user.reset.password.token.length").getValueInt())
                    .withCharactersType(PasswordBuilder.CharactersType.valueOf(profilesMap.get("user.reset.password.token.chars.type").getValue())).build();
            // The token follows the same rules as for an invitation: builder length and character
            // type come from the profile map, the token is Base64 URL-safe encoded, and it expires
            // at now plus the configured hours in the system zone.
            userToReset.setResetPasswordToken(Base64.encodeBase64URLSafeString(resetPasswordToken.getBytes()));
            long hours = profilesMap.get("user.reset.password.token.expiration.hours").getValueInt();
            LocalDateTime ldt = LocalDateTime.now().plusHours(hours);
            //expire token in # hours
            userToReset.setResetPasswordTokenExpiration(Date.from(ldt.atZone(ZoneId.systemDefault()).toInstant()));

            UserAccount newUser = userRepository.save(userToReset);

            //send reset password token email
            Map<String, Object> emailParams = new HashMap<>();
            emailParams.put("user", newUser);
            emailParams.put("reset_hours_valid", profilesMap.get("user.reset.password.token.expiration.hours").getValueInt());
            emailParams.put("profile", profilesMap);
            emailParams.put("path", path);
            // The reset template is chosen by the configured reset name and site.language; the
            // email goes to the stored address and is sent before commit, so a send that throws
            // undoes the new token.
            EmailTemplate template = emailTemplateRepository.findByNameAndLang(resetTemplate, profilesMap.get("site.language").getValue());
            emailService.send(getEmailBuilder()
                    .withRecipients(newUser.getEmail())
                    .withTemplate(template)
                    .withTemplateParams(emailParams)
                    .build(), Priority.MEDIUM);

            tx.commit();
            log.debug("User reset: " + newUser);
            return newUser;
        } catch (Exception ex) {
            throw new AppException("pwd reset exception", ex);
        } finally {
            try {
                if (tx.getStatus() != Status.STATUS_NO_TRANSACTION) {
                    tx.rollback();
                }
            } catch (Exception ex) {
                log.error("pwd reset exception", ex);
            }
        }
    }

    /**
     * Hashes with the round count from the user.password.hash.log.rounds profile entry and passes
     * null as the third argument; it serves both the random invitation password and registered
     * passwords.
     */
    private String hashPassword(String password) {
        return passwordHashStrategy.hash(password, profilesMap.get("user.password.hash.log.rounds").getValueInt(), null);
    }

    /**
     * Both builders are looked up from the CDI container on each call rather than held in a field.
     */
    private EmailBuilder getEmailBuilder() {
        return BeanProvider.getContextualReference(EmailBuilder.class, true);
    }

    private PasswordBuilder getPasswordBuilder() {
        return BeanProvider.getContextualReference(PasswordBuilder.class, true);
    }
}
