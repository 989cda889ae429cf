/*
 * Collects what the server needs to create a user, whether by self-registration or by invitation.
 * It is a plain bean with no checks, and its name and phone fields carry no @Encrypted marker,
 * unlike the other user DTOs. It has no password or email field, so userName is the only
 * identifying value it holds.
 */
package com.norvanex.handelion.presentation.dto;

import com.norvanex.handelion.model.reference.UserRole;

import java.io.Serializable;
import java.util.List;

/**
 * A new user: with role and the company fields at self-registration, with roles at an invitation.
 * path is the application's base URL, set by the server for the e-mail link.
 */
public class UserRegistrationDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userName;
    private String firstName;
    private String lastName;
    private String phoneNumber;
    private String displayName;
    private String language;
    private Long timeZoneId;
    /**
     * Both role and roles may arrive in the same request, and nothing here checks that they agree
     * or that the one a flow needs is present.
     */
    private UserRole role;
    private List<UserRole> roles;
    /**
     * Not meant to come from the client; the server overwrites it before the registration e-mail
     * is built.
     */
    private String path;
    /**
     * The fields from here to licenseNumber mirror those of BusinessAccountDTO and matter only at
     * self-registration.
     */
    private String companyName;
    private String address1;
    private String address2;
    private String city;
    private String stateProvince;
    private String zipCode;
    private String country;
    private String licenseNumber;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public Long getTimeZoneId() {
        return timeZoneId;
    }

    public void setTimeZoneId(Long timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    public UserRole getRole() {
        return role;
    }

    public void setRole(UserRole role) {
        this.role = role;
    }

    public List<UserRole> getRoles() {
        return roles;
    }

    public void setRoles(List<UserRole> roles) {
        this.roles = roles;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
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

    /**
     * The output shows the fully qualified class name and userName only, so names, phone and
     * company fields never appear in it.
     */
    @Override
    public String toString() {
        return "com.norvanex.handelion.presentation.dto.UserRegistrationDTO[ userName=" + userName + " ]";
    }
}
