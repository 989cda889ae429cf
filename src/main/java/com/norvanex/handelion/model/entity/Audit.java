/*
 * JPA entity for rows of the audit table. Each row links an action to an entity id and type, a
 * creation time and a creator id. Identity and equality rest only on the generated key.
 */
package com.norvanex.handelion.model.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * What was done to which entity, when and by whom.
 */
@Entity
@Table(name = "audit")
public class Audit implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * IDENTITY means the database assigns the key on insert, so auditId stays null until the
     * entity is persisted and flushed.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "auditId")
    private Long auditId;

    /**
     * Together with entityType this identifies the audited row. It is a plain value, not a mapped
     * relationship, so no foreign key is navigated.
     */
    @Column(name = "entityId")
    private Long entityId;

    @Column(name = "entityType")
    private String entityType;

    @Column(name = "action")
    private String action;

    /**
     * TIMESTAMP stores both the date and the time of day.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "createdOn")
    private Date createdOn;

    /**
     * A plain id value, not a relationship to a user entity.
     */
    @Column(name = "creatorId")
    private Long creatorId;

    /**
     * JPA requires this no-argument constructor.
     */
    public Audit() {
    }

    public Long getAuditId() {
        return auditId;
    }

    public void setAuditId(Long auditId) {
        this.auditId = auditId;
    }

    public Long getEntityId() {
        return entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public Long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(Long creatorId) {
        this.creatorId = creatorId;
    }

    @Override
    public int hashCode() {
        // The hash is 0 while auditId is null and changes once the key is assigned, so an unsaved
        // Audit put into a hash set is not found there after it is saved.
        int hash = 0;
        hash += (auditId != null ? auditId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // instanceof also returns false for null and accepts subclasses.
        if (!(object instanceof Audit)) {
            return false;
        }
        Audit other = (Audit) object;
        // Two audits that both have null ids compare as equal: neither clause holds, so the method
        // returns true.
        if ((this.auditId == null && other.auditId != null) || (this.auditId != null && !this.auditId.equals(other.auditId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows only the id, so entities with null ids all print alike.
        return "com.norvanex.handelion.model.entity.Audit[ id=" + auditId + " ]";
    }

}
