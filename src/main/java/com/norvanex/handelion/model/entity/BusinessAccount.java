/*
 * Maps one row of the businessaccount table to a JPA entity: company name, postal address, license
 * number, phone, logo file name and a creation time. Each field is a plain column read and written
 * through its getter and setter, and nothing here validates or normalizes the values. Identity
 * rests only on the database-generated id, which equals, hashCode and toString all use.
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
 * The company a group of users belongs to; imageFilename names its logo in S3.
 */
@Entity
@Table(name = "businessaccount")
public class BusinessAccount implements Serializable {

    /**
     * Fixed serial version, so serialized copies stay compatible only while this value and the
     * field layout agree.
     */
    private static final long serialVersionUID = 1L;

    /**
     * IDENTITY means the database assigns the id on insert, so a new instance holds null here
     * until it is persisted and flushed.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "businessAccountId")
    private Long businessAccountId;

    @Column(name = "companyName")
    private String companyName;

    @Column(name = "address1")
    private String address1;

    @Column(name = "address2")
    private String address2;

    @Column(name = "city")
    private String city;

    @Column(name = "stateProvince")
    private String stateProvince;

    @Column(name = "zipCode")
    private String zipCode;

    @Column(name = "country")
    private String country;

    @Column(name = "licenseNumber")
    private String licenseNumber;

    @Column(name = "phoneNumber")
    private String phoneNumber;

    @Column(name = "imageFilename")
    private String imageFilename;

    /**
     * Stored with both date and time; nothing in this class fills it, so callers set it before
     * persisting or the column stays null.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "createdOn")
    private Date createdOn;

    public BusinessAccount() {
    }

    public Long getBusinessAccountId() {
        return businessAccountId;
    }

    public void setBusinessAccountId(Long businessAccountId) {
        this.businessAccountId = businessAccountId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStateProvince() {
        return stateProvince;
    }

    public void setStateProvince(String stateProvince) {
        this.stateProvince = stateProvince;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public void setLicenseNumber(String licenseNumber) {
        this.licenseNumber = licenseNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getImageFilename() {
        return imageFilename;
    }

    public void setImageFilename(String imageFilename) {
        this.imageFilename = imageFilename;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    @Override
    public int hashCode() {
        // Starts at 0 and adds the id's hash, so a null id gives 0 and id 42 gives 42; because the
        // value changes once the id is assigned, an unsaved instance put in a hash set is not
        // found there after it is persisted.
        int hash = 0;
        hash += (businessAccountId != null ? businessAccountId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // instanceof is false for null, so equals(null) returns false without a null check.
        if (!(object instanceof BusinessAccount)) {
            return false;
        }
        BusinessAccount other = (BusinessAccount) object;
        // Compares ids only: two instances with id 5 are equal whatever their other fields hold,
        // and two unsaved instances with null ids are equal too.
        if ((this.businessAccountId == null && other.businessAccountId != null) || (this.businessAccountId != null && !this.businessAccountId.equals(other.businessAccountId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // For id 7 this gives com.norvanex.handelion.model.entity.BusinessAccount[ id=7 ], and
        // id=null before the row is saved.
        return "com.norvanex.handelion.model.entity.BusinessAccount[ id=" + businessAccountId + " ]";
    }

}
