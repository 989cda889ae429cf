/*
 * Contract for replacing a user's roles and recording per-user permission changes. Permissions in
 * the added list are granted beyond the roles, and those in the disabled list are withdrawn even
 * when a role grants them.
 */
package com.norvanex.handelion.core.bl.workflow;

import com.norvanex.handelion.model.entity.Permission;
import com.norvanex.handelion.model.entity.Role;
import com.norvanex.handelion.model.entity.UserAccount;
import com.norvanex.handelion.model.exception.AppException;

import java.util.List;

/**
 * Sets a user's roles and extra or withdrawn permissions.
 */
public interface UserRolesPermissionsSetWorkflow {

    UserAccount update(UserAccount user, List<Role> roles, List<Permission> permissionsAdded, List<Permission> permissionsDisabled) throws AppException;
}
