/*
 * Maps a row of the emailqueue table that tracks the sending of one e-mail: that e-mail's id, a
 * priority, a status with free-text description, and creation and update times. The e-mail is
 * named by a plain Long column rather than a JPA relation, so loading a queue row never loads the
 * e-mail and no mapping keeps the two in step. Equality and hashing go by the generated queue id.
 */
package com.norvanex.handelion.model.entity;

import com.norvanex.handelion.model.reference.EmailQueueStatus;
import com.norvanex.handelion.model.reference.Priority;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * The sending state of one e-mail.
 */
@Entity
@Table(name = "emailqueue")
public class EmailQueue implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "emailQueueId")
    private Long emailQueueId;

    /**
     * A bare id, not an association: JPA neither loads nor checks the row it names, so the caller
     * supplies a value that matches an existing e-mail.
     */
    @Column(name = "emailId")
    private Long emailId;

    /**
     * Stored as the enum constant's name, so reordering Priority constants is harmless but
     * renaming one stops existing rows from mapping.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "priority")
    private Priority priority;

    /**
     * Also stored by name; statusDescription is free text with nothing tying it to the status
     * value.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "status")
    private EmailQueueStatus status;

    @Column(name = "statusDescription")
    private String statusDescription;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "created")
    private Date created;

    /**
     * Nothing here touches it when other fields change; callers set it themselves each time they
     * change the status.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "updated")
    private Date updated;

    public EmailQueue() {
    }

    public Long getEmailQueueId() {
        return emailQueueId;
    }

    public void setEmailQueueId(Long emailQueueId) {
        this.emailQueueId = emailQueueId;
    }

    public Long getEmailId() {
        return emailId;
    }

    public void setEmailId(Long emailId) {
        this.emailId = emailId;
    }

    public Priority getPriority() {
        return priority;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    public EmailQueueStatus getStatus() {
        return status;
    }

    public void setStatus(EmailQueueStatus status) {
        this.status = status;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public void setStatusDescription(String statusDescription) {
        this.statusDescription = statusDescription;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Date getUpdated() {
        return updated;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (emailQueueId != null ? emailQueueId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof EmailQueue)) {
            return false;
        }
        EmailQueue other = (EmailQueue) object;
        // Two queue rows for the same emailId are unequal when their queue ids differ; only
        // emailQueueId is compared.
        if ((this.emailQueueId == null && other.emailQueueId != null) || (this.emailQueueId != null && !this.emailQueueId.equals(other.emailQueueId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.norvanex.handelion.model.entity.EmailQueue[ id=" + emailQueueId + " ]";
    }

}
