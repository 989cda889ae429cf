/*
 * Shiro realm that checks username/password logins against stored user accounts and builds role
 * and permission data for the logged-in user. A password hash strategy verifies the password. Each
 * wrong password adds to a failure counter, and the account is disabled once a configured limit is
 * passed. A successful login resets the counter and stamps the last login time. The repositories
 * and builder are looked up from the CDI container when the realm is built. The transaction and
 * entity manager are injected, or looked up the first time they are needed, and then kept in
 * fields that later calls reuse.
 */
package com.norvanex.handelion.core.security;

import com.norvanex.handelion.core.bl.builder.AuthorizationInfoBuilder;
import com.norvanex.handelion.core.dal.repository.BusinessAccountRepository;
import com.norvanex.handelion.core.dal.repository.PermissionRepository;
import com.norvanex.handelion.core.dal.repository.ProfileRepository;
import com.norvanex.handelion.core.dal.repository.RoleRepository;
import com.norvanex.handelion.core.dal.repository.UserAccountRepository;
import com.norvanex.handelion.model.entity.Audit;
import com.norvanex.handelion.model.entity.UserAccount;

import java.util.Date;

import javax.annotation.Resource;
import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.transaction.Status;
import javax.transaction.UserTransaction;

import org.apache.deltaspike.core.api.provider.BeanProvider;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of AuthorizingRealm
 */
public class JpaRealm extends AuthorizingRealm {
	
	/**
	 * May stay null when the realm is not built by the container; the first write looks it up
	 * through getTx and later calls reuse it.
	 */
	@Resource
	private UserTransaction tx;
	
	@Inject
	private EntityManager em;
	
	private final Logger logger = LoggerFactory.getLogger(getClass());
	
	/**
	 * These lookups run when the realm is constructed, so the CDI context must already be running
	 * at that point.
	 */
	private final UserAccountRepository userRepository = createUserRepository();
	
	private final RoleRepository roleRepository = createRoleRepository();
	
	private final PermissionRepository permissionRepository = createPermissionRepository();
	
	private final AuthorizationInfoBuilder authorizationInfoBuilder = createAuthorizationInfoBuilder();
	
	private final BusinessAccountRepository businessAccountRepository = createBusinessAccountRepository();

    @Override
    protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection pc) {
		logger.debug("Principal collection: " + pc);
		// The primary principal is the UserAccount that doGetAuthenticationInfo put into
		// SimpleAuthenticationInfo; returning null gives the subject no roles or permissions.
		UserAccount user = (UserAccount) pc.getPrimaryPrincipal();
		if (user == null) {
			logger.debug("User does not exists in system!");
			return null;
		}
		// Reloads the account by id so its roles are loaded, rather than relying on the principal
		// object kept since login.
		user = userRepository.getByIdWithRoles(user.getUserAccountId());
		AuthorizationInfo authorizationInfo = authorizationInfoBuilder.withUser(user).withRoles(user.getRoles())
				.withPermissions(permissionRepository.getByUserAccountId(user.getUserAccountId())).build();
		logger.debug(user.getUserName() + " roles: " + authorizationInfo.getRoles());
		logger.debug(user.getUserName() + " perms: " + authorizationInfo.getStringPermissions());
		return authorizationInfo;
    }
    
    @Override
    protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken at) throws AuthenticationException {
		UsernamePasswordToken usernamePasswordToken = (UsernamePasswordToken) at;
		// Only the username is checked here; a null or empty one gets the same message as a wrong
		// password, so the reply does not show which part was wrong.
		if (usernamePasswordToken.getUsername() == null || usernamePasswordToken.getUsername().isEmpty()) {
			logger.error("Empty username or password");
			throw new AuthenticationException("errors_incorrect_login_or_password");
		}
		UserAccount user = null;
		try {
			user = userRepository.getByUserName(String.valueOf(at.getPrincipal()));
			if (user == null) {
				logger.error("Can't find user with email: " + at.getPrincipal());
				throw new AuthenticationException("errors_incorrect_login_or_password");
			} else if (!createPasswordHashStrategy().check(new String(usernamePasswordToken.getPassword()),
					user.getPassword())) {
				logger.error("Invalid password for user with username: " + user.getUserName());
				try {
					// Records the failed attempt in its own transaction before the login is
					// rejected, so the count survives even though authentication fails.
					try {
						if (tx == null) {
							tx = getTx();
						}
						tx.begin();
						if (em == null) {
							em = getEm();
						}
						if (!em.isJoinedToTransaction()) {
							em.joinTransaction();
						}
						// With a limit of 3, failures one to three raise the count to 3, and the
						// fourth makes it 4 > 3, which disables the account; the enabled check
						// means the audit entry is written only once.
						user.setLoginAttempts(user.getLoginAttempts() + 1L);
						if (user.getEnabled() && user.getLoginAttempts() > createProfileRepository().getActiveFirst("login.failed.attempts.before.block").getValueInt()) {
							user.setEnabled(false);
				            Audit audit = new Audit();
				            audit.setEntityId(user.getUserAccountId());
				            audit.setEntityType(user.getClass().getSimpleName());
				            audit.setCreatedOn(new Date());
				            audit.setAction("User " + user.getUserName() + " has been disabled because of failed login attempts exceeded");
				            em.persist(audit);
						}
						em.persist(user);
						tx.commit();
					} catch (Exception e) {
						logger.error("doGetAuthenticationInfo", e);
					}
				} finally {
					try {
						// Still bound (active or marked for rollback) means commit was not reached;
						// roll back so the transaction does not stay open on this thread.
						if (tx.getStatus() != Status.STATUS_NO_TRANSACTION) {
							logger.debug("Rolling back transactions");
							tx.rollback();
						}
					} catch (Exception e) {
						logger.error("Cannot update user login time", e);
					}
				}
				// The outer catch turns this into an AuthenticationException with
				// "errors_auth_failed".
				throw new IllegalArgumentException("errors_auth_failed");
			}
		} catch (Exception e) {
			logger.error("doGetAuthenticationInfo", e);
			throw new AuthenticationException("errors_auth_failed");
		}
		// This runs only after the password matched, so the disabled message is shown only to
		// someone who gave the right password.
		if (!user.getEnabled()) {
			throw new AuthenticationException("errors_auth_failed_disabled");
		}
		// A successful login clears the failure counter; if the save below fails, it is only
		// logged and the login still succeeds.
		user.setLastLogin(new Date());
		user.setConfirmed(true);
		user.setLoginAttempts(0L);
		try {
			try {
				if (tx == null) {
					tx = getTx();
				}
				tx.begin();
				if (em == null) {
					em = getEm();
				}
				if (!em.isJoinedToTransaction()) {
					em.joinTransaction();
				}
				em.persist(user);
				tx.commit();
			} catch (Exception e) {
				logger.error("doGetAuthenticationInfo", e);
			}
		} finally {
			try {
				if (tx.getStatus() != Status.STATUS_NO_TRANSACTION) {
					logger.debug("Rolling back transactions");
					tx.rollback();
				}
			} catch (Exception e) {
				logger.error("Cannot update user login time", e);
			}
		}
		// The password was already verified above; the credentials stored here are the submitted
		// characters themselves, and the principal is the user reloaded with all of its
		// dependencies.
		return new SimpleAuthenticationInfo(userRepository.getByIdWithAllDependencies(user.getUserAccountId()), usernamePasswordToken.getPassword(),
                getName());
    }
    
    public static UserAccountRepository createUserRepository() {
		return BeanProvider.getContextualReference(UserAccountRepository.class, true);
	}
	
	public static RoleRepository createRoleRepository() {
		return BeanProvider.getContextualReference(RoleRepository.class, true);
	}
	
	public static PermissionRepository createPermissionRepository() {
		return BeanProvider.getContextualReference(PermissionRepository.class, true);
	}
	
	public static AuthorizationInfoBuilder createAuthorizationInfoBuilder() {
		return BeanProvider.getContextualReference(AuthorizationInfoBuilder.class, true);
	}
	
	/**
	 * Looked up again on each call instead of being kept in a field.
	 */
	private static PasswordHashStrategy createPasswordHashStrategy() {
		return BeanProvider.getContextualReference(PasswordHashStrategy.class, true);
	}
	
	private BusinessAccountRepository createBusinessAccountRepository() {
		return BeanProvider.getContextualReference(BusinessAccountRepository.class, true);
	}
	
	private ProfileRepository createProfileRepository() {
		return BeanProvider.getContextualReference(ProfileRepository.class, true);
	}
	
	/**
	 * Fallback for when the EntityManager field was not injected.
	 */
	private EntityManager getEm() {
		return BeanProvider.getContextualReference(EntityManager.class, true);
	}
	
	private UserTransaction getTx() {
		return BeanProvider.getContextualReference(UserTransaction.class, true);
	}

}
