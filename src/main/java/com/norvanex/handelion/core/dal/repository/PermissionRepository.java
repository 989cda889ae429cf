/*
 * DeltaSpike Data repository that reaches permissions through roles, either for a single role or
 * for all roles of a user.
 */
package com.norvanex.handelion.core.dal.repository;

import com.norvanex.handelion.model.entity.Permission;

import java.util.List;

import org.apache.deltaspike.data.api.EntityRepository;
import org.apache.deltaspike.data.api.Query;
import org.apache.deltaspike.data.api.Repository;

/**
 * Permissions of a role or of a user through its roles.
 */
@Repository(forEntity = Permission.class)
public interface PermissionRepository extends EntityRepository<Permission, Long> {

    /**
     * Returns the permission collection of the role with this id.
     */
    @Query("select p from Role r join r.permissions p where r.roleId = ?1")
    List<Permission> getByRole(Long roleId);

    /**
     * distinct is needed because a permission granted by two of the user's roles would otherwise
     * appear once per role.
     */
    @Query("select distinct p from UserAccount u join u.roles r join r.permissions p where u.userAccountId = ?1")
    List<Permission> getByUserAccountId(Long userAccountId);
}
