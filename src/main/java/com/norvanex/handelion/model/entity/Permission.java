/*
 * Maps a row of the permission table to one code string, with equality and hashing by the
 * generated id.
 */
package com.norvanex.handelion.model.entity;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A Shiro string permission such as "usr:edit".
 */
@Entity
@Table(name = "permission")
public class Permission implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "permissionId")
    private Long permissionId;

    /**
     * The permission text, stored and returned exactly as set with no parsing or trimming here.
     */
    @Column(name = "code")
    private String code;

    public Permission() {
    }

    public Long getPermissionId() {
        return permissionId;
    }

    public void setPermissionId(Long permissionId) {
        this.permissionId = permissionId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // A null id gives 0, so all unsaved permissions share one hash bucket.
        hash += (permissionId != null ? permissionId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Permission)) {
            return false;
        }
        Permission other = (Permission) object;
        // Equal by id, not by code: rows with code usr:edit and ids 1 and 2 are unequal, while two
        // unsaved ones with null ids are equal.
        if ((this.permissionId == null && other.permissionId != null) || (this.permissionId != null && !this.permissionId.equals(other.permissionId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.norvanex.handelion.model.entity.Permission[ id=" + permissionId + " ]";
    }

}
