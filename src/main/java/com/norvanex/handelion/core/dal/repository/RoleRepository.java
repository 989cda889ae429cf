/*
 * DeltaSpike Data repository for roles, with queries derived from method names.
 */
package com.norvanex.handelion.core.dal.repository;

import com.norvanex.handelion.model.entity.Role;
import com.norvanex.handelion.model.reference.UserRole;

import java.util.List;

import org.apache.deltaspike.data.api.EntityRepository;
import org.apache.deltaspike.data.api.Repository;

/**
 * Roles.
 */
@Repository(forEntity = Role.class)
public interface RoleRepository extends EntityRepository<Role, Long> {

    /**
     * Matches the role whose name equals the given UserRole value.
     */
    Role findByName(UserRole name);

    /**
     * Returns only the public roles, or only the non-public ones, sorted by name.
     */
    List<Role> findByIsPublicEqualOrderByNameAsc(boolean isPublic);

    List<Role> findAllOrderByNameAsc();
}
