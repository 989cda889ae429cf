/*
 * Maps a row of the useraccount table: login name, e-mail and password, personal details, language
 * and time-zone id, the owning business account, roles, status flags, login tracking and
 * password-reset data. The business account appears twice, as a writable id column and as a lazily
 * loaded read-only association on that same column, and roles come lazily through the
 * useraccount_role join table. Equality and hashing use the generated user id only.
 */
package com.norvanex.handelion.model.entity;

import com.norvanex.handelion.core.security.Encrypted;
import com.norvanex.handelion.model.reference.UserRegStatus;

import java.io.Serializable;
import java.util.Date;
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
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;

/**
 * A user of a business account; the user name is the e-mail address. Names and phone are stored
 * encrypted.
 */
@Entity
@Table(name = "useraccount")
public class UserAccount implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until the database assigns it on insert, since the strategy is IDENTITY.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "userAccountId")
    private Long userAccountId;

    /**
     * Bean Validation treats a null user name as invalid; email is a separate column with no such
     * constraint.
     */
    @NotNull
    @Column(name = "userName")
    private String userName;

    @Column(name = "email")
    private String email;

    /**
     * Holds whatever string the caller sets; this class does no hashing or checking of it.
     */
    @Column(name = "password")
    private String password;

    @Encrypted
    @Column(name = "firstName")
    private String firstName;

    @Encrypted
    @Column(name = "lastName")
    private String lastName;

    @Encrypted
    @Column(name = "phoneNumber")
    private String phoneNumber;

    /**
     * Carries no Encrypted marker, unlike firstName and lastName.
     */
    @Column(name = "displayName")
    private String displayName;

    @Column(name = "language")
    private String language;

    /**
     * A bare id with no mapped relation, so JPA neither loads nor checks what it names.
     */
    @Column(name = "timeZoneId")
    private Long timeZoneId;

    /**
     * No constraint here, so it may be null; then businessAccount is null too after a load.
     */
    @Column(name = "businessAccountId")
    private Long businessAccountId;

    /**
     * Read-only view of businessAccountId; the id column is the one written.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "businessAccountId", insertable = false, updatable = false)
    private BusinessAccount businessAccount;

    /**
     * This side owns the link, so changing the list of a managed user rewrites its
     * useraccount_role rows (userAccountId, roleId) on flush; the list is null on a new instance
     * until set.
     */
    @ManyToMany(fetch = FetchType.LAZY)
    @JoinTable(name = "useraccount_role",
            joinColumns = @JoinColumn(name = "userAccountId"),
            inverseJoinColumns = @JoinColumn(name = "roleId"))
    private List<Role> roles;

    /**
     * Boxed, like confirmed, so either flag can be null, and unboxing a null one in a condition
     * throws NullPointerException.
     */
    @Column(name = "enabled")
    private Boolean enabled;

    @Column(name = "confirmed")
    private Boolean confirmed;

    /**
     * Nothing sets it, so every user stays APPROVED.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "regStatus")
    private UserRegStatus regStatus = UserRegStatus.APPROVED;

    /**
     * Starts at 0 only for instances built with the constructor; loading a row replaces it with
     * the stored column value.
     */
    @Column(name = "loginAttempts")
    private Long loginAttempts = 0L;

    /**
     * Nothing in this class updates it on login; callers set it.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "lastLogin")
    private Date lastLogin;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "createdOn")
    private Date createdOn;

    /**
     * The token and its expiry are separate columns, and this class neither checks the expiry nor
     * clears the token, so callers keep the two in step.
     */
    @Column(name = "resetPasswordToken")
    private String resetPasswordToken;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "resetPasswordTokenExpiration")
    private Date resetPasswordTokenExpiration;

    public UserAccount() {
    }

    public Long getUserAccountId() {
        return userAccountId;
    }

    public void setUserAccountId(Long userAccountId) {
        this.userAccountId = userAccountId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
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

    public Long getBusinessAccountId() {
        return businessAccountId;
    }

    /**
     * This is the value saved as the account link; the businessAccount field shows the new account
     * only after the entity is loaded again.
     */
    public void setBusinessAccountId(Long businessAccountId) {
        this.businessAccountId = businessAccountId;
    }

    public BusinessAccount getBusinessAccount() {
        return businessAccount;
    }

    /**
     * Changes only the in-memory object: with businessAccountId 3, setting an account whose id is
     * 9 still saves 3.
     */
    public void setBusinessAccount(BusinessAccount businessAccount) {
        this.businessAccount = businessAccount;
    }

    public List<Role> getRoles() {
        return roles;
    }

    /**
     * Replaces the whole list; on a managed user the join-table rows follow the new list on flush.
     */
    public void setRoles(List<Role> roles) {
        this.roles = roles;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public Boolean getConfirmed() {
        return confirmed;
    }

    public void setConfirmed(Boolean confirmed) {
        this.confirmed = confirmed;
    }

    public UserRegStatus getRegStatus() {
        return regStatus;
    }

    public void setRegStatus(UserRegStatus regStatus) {
        this.regStatus = regStatus;
    }

    public Long getLoginAttempts() {
        return loginAttempts;
    }

    public void setLoginAttempts(Long loginAttempts) {
        this.loginAttempts = loginAttempts;
    }

    public Date getLastLogin() {
        return lastLogin;
    }

    public void setLastLogin(Date lastLogin) {
        this.lastLogin = lastLogin;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public String getResetPasswordToken() {
        return resetPasswordToken;
    }

    public void setResetPasswordToken(String resetPasswordToken) {
        this.resetPasswordToken = resetPasswordToken;
    }

    public Date getResetPasswordTokenExpiration() {
        return resetPasswordTokenExpiration;
    }

    public void setResetPasswordTokenExpiration(Date resetPasswordTokenExpiration) {
        this.resetPasswordTokenExpiration = resetPasswordTokenExpiration;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (userAccountId != null ? userAccountId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof UserAccount)) {
            return false;
        }
        UserAccount other = (UserAccount) object;
        // Compares ids only: two instances with the same userName but different ids are unequal,
        // and two unsaved ones with null ids are equal.
        if ((this.userAccountId == null && other.userAccountId != null) || (this.userAccountId != null && !this.userAccountId.equals(other.userAccountId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints only the id, so no name, e-mail or password appears in the text.
        return "com.norvanex.handelion.model.entity.UserAccount[ id=" + userAccountId + " ]";
    }

}
