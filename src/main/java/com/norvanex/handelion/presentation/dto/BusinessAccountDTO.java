/*
 * Carries a business account between the entity and JSON, in both directions. valueOf copies an
 * entity into a new DTO for responses, and getBusinessAccount builds a new entity from the DTO's
 * fields. BusinessAccountForm uses that second path: it reads the JSON of the "businessAccount"
 * multipart part into this class and keeps only the entity it yields. imageUrl exists only on this
 * side and is never copied to or from the entity, so the caller must fill it after valueOf.
 */
package com.norvanex.handelion.presentation.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.norvanex.handelion.model.entity.BusinessAccount;

import java.io.Serializable;
import java.util.Date;

/**
 * A business account; imageUrl is a presigned URL of its logo, set only when it has one.
 */
public class BusinessAccountDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long businessAccountId;
    private String companyName;
    private String address1;
    private String address2;
    private String city;
    private String stateProvince;
    private String zipCode;
    private String country;
    private String licenseNumber;
    private String phoneNumber;
    private String imageFilename;
    /**
     * The same Date object is shared with the entity by valueOf and getBusinessAccount, so
     * changing its time through one side also changes it on the other.
     */
    private Date createdOn;
    /**
     * Never set by valueOf, so it stays null, and comes out as JSON null, until a caller sets it.
     */
    private String imageUrl;

    /**
     * A null model gives null.
     */
    public static BusinessAccountDTO valueOf(BusinessAccount model) {
        if (model == null) {
            return null;
        }
        // Copies every entity field that has a counterpart here; imageUrl is left unset.
        BusinessAccountDTO dto = new BusinessAccountDTO();
        dto.setBusinessAccountId(model.getBusinessAccountId());
        dto.setCompanyName(model.getCompanyName());
        dto.setAddress1(model.getAddress1());
        dto.setAddress2(model.getAddress2());
        dto.setCity(model.getCity());
        dto.setStateProvince(model.getStateProvince());
        dto.setZipCode(model.getZipCode());
        dto.setCountry(model.getCountry());
        dto.setLicenseNumber(model.getLicenseNumber());
        dto.setPhoneNumber(model.getPhoneNumber());
        dto.setImageFilename(model.getImageFilename());
        dto.setCreatedOn(model.getCreatedOn());
        return dto;
    }

    /**
     * Kept out of JSON so Jackson neither writes an extra "businessAccount" property nor expects
     * one when reading.
     */
    @JsonIgnore
    public BusinessAccount getBusinessAccount() {
        // Each call makes a fresh entity, so changing the result never changes this DTO, and two
        // calls give two distinct objects.
        BusinessAccount model = new BusinessAccount();
        // The id is copied as it was sent; this method does not check it against anything.
        model.setBusinessAccountId(businessAccountId);
        model.setCompanyName(companyName);
        model.setAddress1(address1);
        model.setAddress2(address2);
        model.setCity(city);
        model.setStateProvince(stateProvince);
        model.setZipCode(zipCode);
        model.setCountry(country);
        model.setLicenseNumber(licenseNumber);
        model.setPhoneNumber(phoneNumber);
        // imageFilename goes to the entity but imageUrl does not, because the entity has no place
        // for it.
        model.setImageFilename(imageFilename);
        model.setCreatedOn(createdOn);
        return model;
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

    /**
     * Null unless a caller has set it, which the tests treat as the account having no logo.
     */
    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

}
