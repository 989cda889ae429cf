/*
 * Maps a row of the role table: a name from the UserRole enum, a public flag, and the permissions
 * linked through the role_permission join table. Permissions load lazily, when the list is first
 * read while the entity is managed. Equality and hashing use the generated role id.
 */
package com.norvanex.handelion.model.entity;

import com.norvanex.handelion.model.reference.UserRole;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.Table;

/**
 * A role and the permissions it grants; a public role may be chosen at registration.
 */
@Entity
@Table(name = "role")
public class Role implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "roleId")
    private Long roleId;

    /**
     * Stored as the enum constant's name; renaming a UserRole constant stops existing rows from
     * mapping.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "name")
    private UserRole name;

    /**
     * Boxed, so it can be null as well as true or false; a test like if (role.getIsPublic())
     * throws NullPointerException on null.
     */
    @Column(name = "isPublic")
    private Boolean isPublic;

    /**
     * This side owns the link, so changes to the list of a managed role rewrite its
     * role_permission rows (roleId, permissionId) on flush.
     */
    @ManyToMany(fetch = FetchType.LAZY)
    @JoinTable(name = "role_permission",
            joinColumns = @JoinColumn(name = "roleId"),
            inverseJoinColumns = @JoinColumn(name = "permissionId"))
    private List<Permission> permissions;

    public Role() {
    }

    public Long getRoleId() {
        return roleId;
    }

    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }

    public UserRole getName() {
        return name;
    }

    public void setName(UserRole name) {
        this.name = name;
    }

    public Boolean getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(Boolean isPublic) {
        this.isPublic = isPublic;
    }

    /**
     * Returns the live list, not a copy; it is null on a new instance until setPermissions is
     * called.
     */
    public List<Permission> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<Permission> permissions) {
        this.permissions = permissions;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (roleId != null ? roleId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Role)) {
            return false;
        }
        Role other = (Role) object;
        // Compares roleId only, so two roles with the same name but different ids are unequal.
        if ((this.roleId == null && other.roleId != null) || (this.roleId != null && !this.roleId.equals(other.roleId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.norvanex.handelion.model.entity.Role[ id=" + roleId + " ]";
    }

}
