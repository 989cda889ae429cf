/*
 * Fluent contract for assembling a Shiro AuthorizationInfo from a user's roles and permissions.
 * Each with-method returns the builder, so calls chain before build.
 */
package com.norvanex.handelion.core.bl.builder;

import com.norvanex.handelion.model.entity.Permission;
import com.norvanex.handelion.model.entity.Role;
import com.norvanex.handelion.model.entity.UserAccount;

import java.util.List;

import org.apache.shiro.authz.AuthorizationInfo;

public interface AuthorizationInfoBuilder extends Builder<AuthorizationInfo> {
	
	public AuthorizationInfoBuilder withRoles(List<Role> roles);
	public AuthorizationInfoBuilder withUser(UserAccount user);
	public AuthorizationInfoBuilder withPermissions(List<Permission> permissions);

}
