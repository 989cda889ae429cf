/*
 * Creates a self-registered account. After checking the user name and rejecting duplicates, one
 * JTA transaction persists a new business account and a user linked to it, gives the user a random
 * hashed password plus a reset token with an expiry, and sends a password-creation email before
 * committing. Both entities pass through the encrypted BeanSecuredBuilder with the
 * EncryptionStrategy before being persisted. Token length, character type, expiry hours and site
 * language come from the injected profile map, while the template name and recipient override come
 * from ProfileRepository. The signed-in user can also change a password after the old one is
 * checked.
 */
package com.norvanex.handelion.core.bl.workflow;

import com.norvanex.handelion.core.bl.builder.BeanSecuredBuilder;
import com.norvanex.handelion.core.bl.builder.EmailBuilder;
import com.norvanex.handelion.core.bl.builder.PasswordBuilder;
import com.norvanex.handelion.core.dal.repository.BusinessAccountRepository;
import com.norvanex.handelion.core.dal.repository.EmailTemplateRepository;
import com.norvanex.handelion.core.dal.repository.ProfileRepository;
import com.norvanex.handelion.core.dal.repository.RoleRepository;
import com.norvanex.handelion.core.dal.repository.UserAccountRepository;
import com.norvanex.handelion.core.security.EncryptionStrategy;
import com.norvanex.handelion.core.security.PasswordHashStrategy;
import com.norvanex.handelion.core.util.EmailService;
import com.norvanex.handelion.model.entity.BusinessAccount;
import com.norvanex.handelion.model.entity.EmailTemplate;
import com.norvanex.handelion.model.entity.Profile;
import com.norvanex.handelion.model.entity.Role;
import com.norvanex.handelion.model.entity.UserAccount;
import com.norvanex.handelion.model.exception.AppException;
import com.norvanex.handelion.model.exception.ValidationException;
import com.norvanex.handelion.model.reference.Priority;
import com.norvanex.handelion.presentation.dto.ChangePasswordDTO;
import com.norvanex.handelion.presentation.dto.UserRegistrationDTO;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;
import javax.inject.Inject;
import javax.inject.Named;
import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.transaction.Status;
import javax.transaction.UserTransaction;
import javax.validation.ConstraintViolationException;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.apache.deltaspike.core.api.provider.BeanProvider;
import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;
import org.slf4j.Logger;

@SuppressWarnings(value = "serial")
public class DefaultUserRegistrationWorkflow implements UserRegistrationWorkflow {

    @Resource
    private UserTransaction tx;

    @Inject
    private Logger log;

    @Inject
    private BusinessAccountRepository businessAccountRepository;

    @Inject
    private PasswordHashStrategy passwordHashStrategy;

    @Inject
    private UserAccountRepository userAccountRepository;

    @Inject
    private RoleRepository roleRepository;

    @Inject
    private ProfileRepository profileRepository;

    @Inject
    private Map<String, Profile> profilesMap;

    @Inject
    private EmailTemplateRepository emailTemplateRepository;

    @Inject
    private EmailService emailService;

    @Inject
    private EntityManager em;

    @Inject
    private EncryptionStrategy encryptionStrategy;

    /**
     * This one builder is reused for both entities in registerUserAccount, each time given a new
     * bean and the strategy before build.
     */
    @Inject
    @Named (value ="encrypted")
    private BeanSecuredBuilder beanEncryptedBuilder;

    /**
     * Register new user account together with a new business account. The role must exist and be public.
     * Send an email with a token for password creation.
     *
     * @param dto - registration data, the user name is used as email
     * @throws com.norvanex.handelion.model.exception.AppException
     */
    @Override
    public void registerUserAccount(UserRegistrationDTO dto) throws AppException {

        log.debug("Registering new user account for " + dto.getUserName() + "...");
        // Runs before any lookup or transaction, so an empty or out-of-range user name fails with
        // ValidationException and nothing is written.
        validate(dto);

        UserAccount user = null;
        try {
            // A found account throws inside this try, but only NoResultException is caught, so the
            // duplicate AppException reaches the caller unwrapped and no transaction is begun.
            user = userAccountRepository.getByUserName(dto.getUserName());
            if (user != null) {
                throw new AppException("User with such email already registered...");
            }
        }catch(NoResultException ex){
            //expected for such query
            //do nothing
        }

        UserAccount userAccount = new UserAccount();
        try {
            tx.begin();

            // Enlists the EntityManager so both em.persist calls are written by tx.commit.
            if (!em.isJoinedToTransaction()) {
                em.joinTransaction();
            }

            removeUserAccount(user);

            /*
            Create business account
             */
            log.debug("Creating business account for " + dto.getCompanyName());
            BusinessAccount bsAccount = new BusinessAccount();

            bsAccount.setCompanyName(dto.getCompanyName());
            bsAccount.setAddress1(dto.getAddress1());
            bsAccount.setAddress2(dto.getAddress2());
            bsAccount.setCity(dto.getCity());
            bsAccount.setStateProvince(dto.getStateProvince());
            bsAccount.setZipCode(dto.getZipCode());
            bsAccount.setCountry(dto.getCountry());
            bsAccount.setLicenseNumber(dto.getLicenseNumber());
            bsAccount.setPhoneNumber(dto.getPhoneNumber());
            bsAccount.setCreatedOn(new Date());
            // The builder returns the bean to use, so the cast result, not the object filled
            // above, is the one persisted and linked to the user.
            bsAccount = (BusinessAccount)beanEncryptedBuilder.withBean(bsAccount)
                    .withEncryptionStrategy(encryptionStrategy)
                    .build();
            em.persist(bsAccount);
            // Persist is expected to have assigned the id; if it did not, the AppException thrown
            // here is caught below, wrapped in a generic AppException, and the transaction is
            // rolled back.
            if (bsAccount.getBusinessAccountId() == null) {
                throw new AppException("Cannot create business account. Registration cannot be completed");
            }
            log.debug("Business account created.");

            /**
             * Create user account
             */
            log.debug("Creating user account for " + dto.getUserName());

            userAccount.setUserName(dto.getUserName());
            // The user name doubles as the email address, which is where the password-creation
            // email goes unless the recipient override below is set.
            userAccount.setEmail(dto.getUserName());
            userAccount.setFirstName(dto.getFirstName());
            userAccount.setLastName(dto.getLastName());
            userAccount.setPhoneNumber(dto.getPhoneNumber());
            userAccount.setDisplayName(dto.getDisplayName());
            // isEmpty treats both null and "" as empty, so either falls back to the user name.
            if (StringUtils.isEmpty(userAccount.getDisplayName())) {
                userAccount.setDisplayName(dto.getUserName());
            }

            Role role = roleRepository.findByName(dto.getRole());
            // Only roles flagged public may be chosen at registration; a non-public role aborts
            // the whole transaction, including the business account.
            if(!role.getIsPublic()){
                throw new AppException("Role is not public");
            }
            // Arrays.asList gives a fixed-size list holding the one role.
            userAccount.setRoles(Arrays.asList(role));
            userAccount.setBusinessAccount(bsAccount);
            userAccount.setBusinessAccountId(bsAccount.getBusinessAccountId());
            // unguessable initial password until the user creates one with the reset token
            userAccount.setPassword(hashPassword(UUID.randomUUID().toString()));
            userAccount.setEnabled(true);
            // Starting unconfirmed keeps the account within reach of removeNotConfirmedOlderThan
            // until a password change sets confirmed to true.
            userAccount.setConfirmed(false);

            userAccount.setTimeZoneId(dto.getTimeZoneId());
            userAccount.setCreatedOn(new Date());
            userAccount.setLanguage(dto.getLanguage());

            // Token length and character type come from profiles; a character-type value that
            // names no CharactersType constant makes valueOf throw IllegalArgumentException, which
            // aborts registration.
            String resetPasswordToken = getPasswordBuilder()
                    .length(profilesMap.get("user.reset.password.token.length").getValueInt())
                    .withCharactersType(PasswordBuilder.CharactersType.valueOf(profilesMap.get("user.reset.password.token.chars.type").getValue()))
                    .build();
            // Stored as URL-safe Base64 without padding, with the bytes taken in the platform
            // default charset; e.g. a 12-character ASCII token becomes 16 characters.
            userAccount.setResetPasswordToken(Base64.encodeBase64URLSafeString(resetPasswordToken.getBytes()));

            //expire token in # hours
            long hours = profilesMap.get("user.reset.password.token.expiration.hours").getValueInt();
            // Hours are added to the server's local time and converted through the system default
            // zone; e.g. 24 hours from 10:00 gives 10:00 the next day.
            userAccount.setResetPasswordTokenExpiration(Date.from(LocalDateTime.now().plusHours(hours).atZone(ZoneId.systemDefault()).toInstant()));

            // Runs after the token and password are set, so the persisted instance is the
            // builder's result with all of them.
            userAccount = (UserAccount)beanEncryptedBuilder.withBean(userAccount)
                    .withEncryptionStrategy(encryptionStrategy)
                    .build();

            em.persist(userAccount);

            //send email with auth token for password creation
            Map<String, Object> emailParams = new HashMap<>();
            // The template receives the instance just persisted, the validity hours, the whole
            // profile map and the path from the DTO.
            emailParams.put("user", userAccount);
            emailParams.put("reset_hours_valid",profilesMap.get("user.reset.password.token.expiration.hours").getValueInt());
            emailParams.put("profile", profilesMap);
            emailParams.put("path", dto.getPath());

            // The template name and the optional recipient override are read from the active
            // entries in ProfileRepository, not from the injected profile map.
            String createTemplate = profileRepository.getActiveFirst("user.password.create").getValue();
            String userCreateEmail = profileRepository.getActiveFirst("user.create.email").getValue();
            EmailTemplate template = emailTemplateRepository.findByNameAndLang(createTemplate, profilesMap.get("site.language").getValue());
            // A non-empty override sends every creation email to that one address instead of the
            // new user's. send runs before commit, so an exception from it rolls back both
            // accounts.
            emailService.send(getEmailBuilder().withRecipients(!userCreateEmail.isEmpty() ? userCreateEmail : userAccount.getEmail()).withTemplate(template).withTemplateParams(emailParams).build(), Priority.MEDIUM);

            // Bean validation failures surface as ConstraintViolationException and are rethrown as
            // ValidationException; every other exception becomes AppException.
            tx.commit();
            log.debug("UserAccount created: " + userAccount + ". Transaction committed");
        } catch (ConstraintViolationException ex){
            //bean validation failed
            throw new ValidationException("UserAccount created exception", ex);
        }catch (Exception ex) {
            log.error("registerUserAccount", ex.getMessage());
            throw new AppException("UserAccount created exception", ex);

        } finally {
            try {
                // After a commit the status is STATUS_NO_TRANSACTION, so rollback runs only when
                // an exception left the transaction open. Rollback errors are logged, not
                // rethrown, so the original exception still propagates.
                if (tx.getStatus() != Status.STATUS_NO_TRANSACTION) {
                    log.debug("Rolling back transaction");
                    tx.rollback();
                }
            } catch (Exception ex) {
                log.error("create exception", ex);
            }
        }
    }

    /**
     * Change user password
     *
     * @param dto model with new and old passwords
     * @throws AppException
     */
    @Override
    public void changeUserPassword(ChangePasswordDTO dto) throws AppException {
        Subject currentUser = SecurityUtils.getSubject();
        // Reloads the signed-in user by the id of the Shiro principal, so the check below uses the
        // stored hash rather than the principal object.
        UserAccount userAccount = userAccountRepository.findBy(( (UserAccount) currentUser.getPrincipal()).getUserAccountId());

        if(userAccount==null) {
            throw new AppException("User does not exist...");
        }

        log.debug("Change password for user account " + userAccount.getUserName() + "...");

        // The old password is verified before the new one is validated, so a wrong old password is
        // reported first.
        if(!checkPassword(dto.getOldPassword(), userAccount.getPassword())) {
            throw new AppException("Invalid password...");
        }

        validatePassword(dto);

        try {
            tx.begin();

            if (!em.isJoinedToTransaction()) {
                em.joinTransaction();
            }

            log.debug("Changing user account for " + userAccount.getUserName());
            userAccount.setPassword(hashPassword(dto.getNewPassword()));
            // Setting enabled and confirmed along with the new hash leaves the account active and
            // confirmed after any successful change.
            userAccount.setEnabled(true);
            userAccount.setConfirmed(true);
            userAccountRepository.save(userAccount);
            tx.commit();
            log.debug("UserAccount updated: " + userAccount + ". Transaction committed");
        } catch (Exception ex) {
            log.error(ex.getMessage());
            throw new AppException("UserAccount update exception", ex);
        } finally {
            try {
                if (tx.getStatus() != Status.STATUS_NO_TRANSACTION) {
                    log.debug("Rolling back transaction");
                    tx.rollback();
                }
            } catch (Exception ex) {
                log.error("change password exception", ex);
            }
        }
    }

    private void validate(UserRegistrationDTO dto) throws ValidationException {
        List<String> errors = new ArrayList<>();
        // UserName
        if (StringUtils.isEmpty(dto.getUserName())) {
            errors.add("UserName cannot be empty");
        } else if ((dto.getUserName().length() < 5) || (dto.getUserName().length() > 125)) {
            errors.add("UserName should be between 5 and 125 characters");
        }

        if (errors.size() > 0) {
            throw new ValidationException("invalid_input_data", errors.toArray(new String[errors.size()]));
        }
    }

    /**
     * Validate user password
     *
     * @param dto model that contains new password
     * @throws ValidationException
     */
    private void validatePassword(ChangePasswordDTO dto) throws ValidationException {
        // The checks form one else-if chain, so at most one message is produced; e.g. abcdefgh
        // passes the length check and fails only the pattern.
        List<String> errors = new ArrayList<>();

        // Password
        if (StringUtils.isEmpty(dto.getNewPassword())) {
            errors.add("Password cannot be empty");
        }else if (dto.getNewPassword().length() < 8) {
            errors.add("Minimum password length is 8 characters");
        }
        //must contain numbers & small & capital letters(any language)
        else{
            Pattern pat = Pattern.compile("(?=.*\\d)(?=.*\\p{Ll})(?=.*\\p{Lu}).{8,}", Pattern.UNICODE_CHARACTER_CLASS);
            Matcher mat = pat.matcher(dto.getNewPassword());
            if (!mat.matches()) {
                errors.add("Password should contain letters(small and capital) and numbers");
            }
        }

        if (errors.size() > 0) {
            throw new ValidationException("invalid_input_data", errors.toArray(new String[errors.size()]));
        }
    }

    private void removeUserAccount(UserAccount userAccount){
        // Does nothing for null; otherwise em.remove needs the transaction the caller has already
        // begun and joined.
        if(userAccount != null){
            em.remove(userAccount);
        }
    }

    /**
     * Hash the password with the configured strategy and 10 log rounds.
     */
    private String hashPassword(String password) {
        return passwordHashStrategy.hash(password, 10, null);
    }

    /**
     * Check password
     *
     * @param password to check
     * @param hash to compare
     * @return true if the password matches the hash
     */
    private boolean checkPassword(String password, String hash) {
        return passwordHashStrategy.check(password, hash);
    }


    /**
     * Looked up from the CDI container on each call instead of injected; with optional set to
     * true, a missing bean yields null rather than an exception.
     */
    private PasswordBuilder getPasswordBuilder() {
        return BeanProvider.getContextualReference(PasswordBuilder.class, true);
    }

    private EmailBuilder getEmailBuilder() {
        return BeanProvider.getContextualReference(EmailBuilder.class, true);
    }
}
