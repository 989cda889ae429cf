/*
 * Maps one usage-counter row for a user account and an operation, together with the owning
 * business account and the time of the last operation. The named query finds rows by user account
 * id and operation, taking them as positional parameters 1 and 2 in that order. Equality and
 * hashing rest only on the generated id.
 */
package com.norvanex.handelion.model.entity;

import com.norvanex.handelion.model.reference.UserOperationStatistics;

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
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;

@Entity
@Table(name = "useraccountstatistics")
@NamedQuery(name = "UserAccountStatistics.findByUserAndOperation", query = "SELECT e FROM UserAccountStatistics e WHERE e.userAccountId=?1 AND e.operation=?2")
public class UserAccountStatistics implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "userAccountStatisticsId")
    private Long userAccountStatisticsId;

    /**
     * The named query compares this column with parameter 1.
     */
    @NotNull
    @Column(name = "userAccountId")
    private Long userAccountId;

    /**
     * This is a primitive, so an instance whose value was never set persists 0.
     */
    @NotNull
    @Column(name = "businessAccountId")
    private long businessAccountId;

    /**
     * Stored as the constant's name, so renaming a constant stops matching existing rows, while
     * reordering constants is harmless; new instances start at NEW_TEMPLATE.
     */
    @NotNull
    @Enumerated(EnumType.STRING)
    @Column(name = "operation")
    private UserOperationStatistics operation = UserOperationStatistics.NEW_TEMPLATE;

    /**
     * Starts at 0 and has no increment helper, so callers read, add and set it themselves.
     */
    @Column(name = "counter")
    private long counter = 0;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "lastOperation")
    private Date lastOperation;

    public UserAccountStatistics() {
    }

    public Long getUserAccountStatisticsId() {
        return userAccountStatisticsId;
    }

    public void setUserAccountStatisticsId(Long userAccountStatisticsId) {
        this.userAccountStatisticsId = userAccountStatisticsId;
    }

    public Long getUserAccountId() {
        return userAccountId;
    }

    public void setUserAccountId(Long userAccountId) {
        this.userAccountId = userAccountId;
    }

    public long getBusinessAccountId() {
        return businessAccountId;
    }

    public void setBusinessAccountId(long businessAccountId) {
        this.businessAccountId = businessAccountId;
    }

    public UserOperationStatistics getOperation() {
        return operation;
    }

    public void setOperation(UserOperationStatistics operation) {
        this.operation = operation;
    }

    public long getCounter() {
        return counter;
    }

    public void setCounter(long counter) {
        this.counter = counter;
    }

    public Date getLastOperation() {
        return lastOperation;
    }

    public void setLastOperation(Date lastOperation) {
        this.lastOperation = lastOperation;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (userAccountStatisticsId != null ? userAccountStatisticsId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof UserAccountStatistics)) {
            return false;
        }
        UserAccountStatistics other = (UserAccountStatistics) object;
        // Traced: a null id against id 5 gives false, id 5 against id 5 gives true, and two null
        // ids give true.
        if ((this.userAccountStatisticsId == null && other.userAccountStatisticsId != null) || (this.userAccountStatisticsId != null && !this.userAccountStatisticsId.equals(other.userAccountStatisticsId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.norvanex.handelion.model.entity.UserAccountStatistics[ id=" + userAccountStatisticsId + " ]";
    }

}
