/*
 * Maps a wallet row tied to a business account, holding an address and a key that are both marked
 * Encrypted, and a required creation time. Equality and hashing follow the same generated-id rule
 * as the other entities. Apart from those, only plain accessors are present.
 */
package com.norvanex.handelion.model.entity;

import com.norvanex.handelion.core.security.Encrypted;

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
import javax.validation.constraints.NotNull;

@Entity
@Table(name = "wallet")
public class Wallet implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "walletId")
    private Long walletId;

    /**
     * Required, with no default, so it must be set before persisting.
     */
    @NotNull
    @Column(name = "businessAccountId")
    private Long businessAccountId;

    /**
     * Marked Encrypted, like key; both columns may be null.
     */
    @Column(name = "eAddress")
    @Encrypted
    private String eAddress;

    @Column(name = "key")
    @Encrypted
    private String key;

    /**
     * No default is given, so a caller must set the creation time or bean validation rejects the
     * entity on persist.
     */
    @NotNull
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "createdOn")
    private Date createdOn;

    public Wallet() {
    }

    public Long getWalletId() {
        return walletId;
    }

    public void setWalletId(Long walletId) {
        this.walletId = walletId;
    }

    public Long getBusinessAccountId() {
        return businessAccountId;
    }

    public void setBusinessAccountId(Long businessAccountId) {
        this.businessAccountId = businessAccountId;
    }

    /**
     * @return the eAddress
     */
    public String getEAddress() {
        return eAddress;
    }

    /**
     * @param eAddress the eAddress to set
     */
    public void setEAddress(String eAddress) {
        this.eAddress = eAddress;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Is 0 before insert and the id's hash afterwards.
        hash += (walletId != null ? walletId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Wallet)) {
            return false;
        }
        Wallet other = (Wallet) object;
        // The other id is read through its getter; with ids 7 and 7 the result is true, 7 and null
        // gives false, and null and null gives true.
        if ((this.walletId == null && other.walletId != null) || (this.walletId != null && !this.walletId.equals(other.getWalletId()))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Only the id is shown, so the address and key never appear in this text.
        return "com.norvanex.handelion.model.entity.Wallet[ id=" + walletId + " ]";
    }

}
