/*
 * Shiro realm that handles only reset-password tokens. It logs a user in by matching the reset
 * token stored on the account. It then requires an approved registration, an unexpired token and
 * an enabled account. Sessions it authenticates get only a fixed role and two fixed permissions,
 * whatever roles are stored, so such a login can do little beyond changing its own password.
 */
package com.norvanex.handelion.core.security;

import com.norvanex.handelion.core.bl.builder.AuthorizationInfoBuilder;
import com.norvanex.handelion.core.dal.repository.RoleRepository;
import com.norvanex.handelion.core.dal.repository.UserAccountRepository;
import com.norvanex.handelion.model.entity.UserAccount;
import com.norvanex.handelion.model.reference.UserRegStatus;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

import org.apache.deltaspike.core.api.provider.BeanProvider;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of AuthorizingRealm, which allow reset password
 */
public class JpaResetPasswordRealm extends AuthorizingRealm {
	
	private final Logger logger = LoggerFactory.getLogger(getClass());
	
	private final UserAccountRepository userRepository = createUserRepository();
	
	@Override
	public boolean supports(AuthenticationToken token) {
		// Limits this realm to ResetPasswordToken, so plain username/password tokens are left to
		// other realms.
		return token instanceof ResetPasswordToken;
	}

    @Override
    protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection pc) {
		logger.debug("Principal collection: " + pc);
		// Principals that did not come from a realm named "jpaResetPasswordRealm" get empty
		// authorization info. This realm therefore adds nothing to sessions opened elsewhere, but
		// only if it is registered under exactly that name.
		if (pc.fromRealm("jpaResetPasswordRealm").isEmpty()) {
			return new SimpleAuthorizationInfo();
		}
		UserAccount user = (UserAccount) pc.getPrimaryPrincipal();
		// The login is read before the reload, so it can still be logged when the reload finds no
		// user.
		String login = user.getUserName();
		user = userRepository.getByIdWithRoles(user.getUserAccountId());
		if (user == null) {
			logger.debug("No user with login:'" + login + "' exists in system!");
			return null;
		}
		SimpleAuthorizationInfo authorizationInfo = new SimpleAuthorizationInfo();
		// These grants are fixed and do not depend on the account's stored roles.
		authorizationInfo.setRoles(new HashSet<>(Arrays.asList("PasswordChanger")));
		authorizationInfo.setStringPermissions(new HashSet<>(Arrays.asList("usr:login", "usr:self:pwd")));
		logger.debug(login + " roles: " + authorizationInfo.getRoles());
		logger.debug(login + " perms: " + authorizationInfo.getStringPermissions());
		return authorizationInfo;
    }
    
    @Override
    protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken at) throws AuthenticationException {
    	logger.debug("doGetAuthenticationInfo: " + at);
		ResetPasswordToken resetPasswordToken = (ResetPasswordToken) at;
		// An empty email rejects the attempt, but the lookup below uses the token's principal.
		if (resetPasswordToken.getEmail() == null || resetPasswordToken.getEmail().isEmpty()) {
			logger.error("Empty login or password");
			throw new AuthenticationException("errors_incorrect_login_or_password");
		}
		UserAccount user = null;
		try {
			user = userRepository.getByUserName(String.valueOf(at.getPrincipal()));
			if (user == null) {
				logger.error("Can't find user with login: " + at.getPrincipal());
				throw new AuthenticationException("errors_incorrect_login_or_password");
			} else if (!user.getResetPasswordToken().equals(String.valueOf(resetPasswordToken.getToken()))) {
				throw new IllegalArgumentException("errors_auth_failed");
			}
		} catch (Exception e) {
			logger.error("doGetAuthenticationInfo", e);
			throw new AuthenticationException("errors_auth_failed");
		}
		// The order of these checks decides which message is returned: registration status first,
		// then expiry, then disabled.
		if (user.getRegStatus() != UserRegStatus.APPROVED) {
			throw new AuthenticationException("errors_auth_failed_status_not_approved");
		}
		// A null expiration means the token never expires; otherwise it fails once the expiration
		// lies before the current time.
		if (user.getResetPasswordTokenExpiration() != null && user.getResetPasswordTokenExpiration().before(new Date())) {
			throw new AuthenticationException("errors_auth_failed_reset_password_expired");
		}
		if (!user.getEnabled()) {
			throw new AuthenticationException("errors_auth_failed_disabled");
		}
		// The principal is the fully loaded user and the credentials are the submitted token.
		return new SimpleAuthenticationInfo(userRepository.getByIdWithAllDependencies(user.getUserAccountId()), resetPasswordToken.getToken(),
                getName());
    }
    
    private static UserAccountRepository createUserRepository() {
		return BeanProvider.getContextualReference(UserAccountRepository.class, true);
	}
	
    @SuppressWarnings("unused")
	private static RoleRepository createRoleRepository() {
		return BeanProvider.getContextualReference(RoleRepository.class, true);
	}
	
    @SuppressWarnings("unused")
	private static AuthorizationInfoBuilder createAuthorizationInfoBuilder() {
		return BeanProvider.getContextualReference(AuthorizationInfoBuilder.class, true);
	}
	
}
