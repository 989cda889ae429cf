/*
 * Turns lists of Role and Permission entities into a Shiro SimpleAuthorizationInfo holding role
 * names and permission codes as strings. A null list is skipped, so calling build with nothing set
 * yields empty role and permission sets. Duplicate names or codes collapse into one entry.
 */
package com.norvanex.handelion.core.bl.builder;

import com.norvanex.handelion.model.entity.Permission;
import com.norvanex.handelion.model.entity.Role;
import com.norvanex.handelion.model.entity.UserAccount;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;

public class DefaultAuthorizationInfoBuilder implements AuthorizationInfoBuilder {

	private List<Role> roles;
	private List<Permission> permissions;
	private UserAccount user;
	
	@Override
	public AuthorizationInfo build() {
		SimpleAuthorizationInfo authorizationInfo = new SimpleAuthorizationInfo();
		// The sets are created fresh on each build, so results from separate calls never share or
		// alter each other's collections.
		Set<String> permissionsUser = new HashSet<String>(10);
		Set<String> rolesUser = new HashSet<String>(10);
		if (roles != null){
			for (Role roleRef : roles) {
				rolesUser.add(roleRef.getName().name());
			}
		}
		if (permissions != null){
			for (Permission permission : permissions) {
				permissionsUser.add(permission.getCode());
			}
		}

	    authorizationInfo.setRoles(rolesUser);
	    authorizationInfo.setStringPermissions(permissionsUser);
		return authorizationInfo;	
	}

	@Override
	public AuthorizationInfoBuilder withRoles(List<Role> roles) {
		this.roles = roles;
		return this;
	}

	@Override
	public AuthorizationInfoBuilder withUser(UserAccount user) {
		this.user = user;
		return this;
	}

	@Override
	public AuthorizationInfoBuilder withPermissions(List<Permission> permissions) {
		this.permissions = permissions;
		return this;
	}

}
