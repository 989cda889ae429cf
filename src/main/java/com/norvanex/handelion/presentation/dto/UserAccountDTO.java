/*
 * Moves a user account between the entity and JSON, leaving out password and reset token in both
 * directions. valueOf copies an entity into the DTO and turns its Role entities into role names.
 * getUserAccount goes the other way but copies only the fields a caller may set. The three
 * @Encrypted fields are copied exactly as stored, and code that wants them readable must run them
 * through a decrypting builder, which BuildersTest shows failing on a value it cannot decode.
 */
package com.norvanex.handelion.presentation.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.norvanex.handelion.core.security.Encrypted;
import com.norvanex.handelion.model.entity.Role;
import com.norvanex.handelion.model.entity.UserAccount;
import com.norvanex.handelion.model.reference.UserRole;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

/**
 * A user account without its password or reset token. Names and phone are as stored (encrypted)
 * until the "decrypted" builder decodes them.
 */
public class UserAccountDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long userAccountId;
    private String userName;
    private String email;
    /**
     * Marked so the decrypting builder knows which fields to decode; the mapping methods here copy
     * these values as they are and never decode them.
     */
    @Encrypted
    private String firstName;
    @Encrypted
    private String lastName;
    @Encrypted
    private String phoneNumber;
    private String displayName;
    private String language;
    private Long timeZoneId;
    private Long businessAccountId;
    /**
     * Role names rather than Role entities, so the JSON holds plain values such as Admin or TBO.
     */
    private List<UserRole> roles;
    private Boolean enabled;
    private Boolean confirmed;
    private Date lastLogin;
    private Date createdOn;

    /**
     * There is no null check, so a null model throws NullPointerException on the first getter
     * instead of giving null as BusinessAccountDTO.valueOf does.
     */
    public static UserAccountDTO valueOf(UserAccount model) {
        UserAccountDTO dto = new UserAccountDTO();
        dto.setUserAccountId(model.getUserAccountId());
        dto.setUserName(model.getUserName());
        dto.setEmail(model.getEmail());
        dto.setFirstName(model.getFirstName());
        dto.setLastName(model.getLastName());
        dto.setPhoneNumber(model.getPhoneNumber());
        dto.setDisplayName(model.getDisplayName());
        dto.setLanguage(model.getLanguage());
        dto.setTimeZoneId(model.getTimeZoneId());
        dto.setBusinessAccountId(model.getBusinessAccountId());
        // With no roles on the entity, roles stays null here rather than becoming an empty list.
        if (model.getRoles() != null) {
            // Maps each Role to its name in the collection's iteration order and keeps any
            // duplicate names.
            dto.setRoles(model.getRoles().stream().map(Role::getName).collect(Collectors.toList()));
        }
        // Boolean wrappers, so a null from the entity stays null and is not turned into false.
        dto.setEnabled(model.getEnabled());
        dto.setConfirmed(model.getConfirmed());
        dto.setLastLogin(model.getLastLogin());
        dto.setCreatedOn(model.getCreatedOn());
        return dto;
    }

    /**
     * The account fields a caller may send; roles are left to the caller, since they need lookups.
     */
    @JsonIgnore
    public UserAccount getUserAccount() {
        UserAccount model = new UserAccount();
        // The id is passed through as sent; this method does not check it.
        model.setUserAccountId(userAccountId);
        model.setUserName(userName);
        model.setEmail(email);
        model.setFirstName(firstName);
        model.setLastName(lastName);
        model.setPhoneNumber(phoneNumber);
        model.setDisplayName(displayName);
        model.setLanguage(language);
        model.setTimeZoneId(timeZoneId);
        model.setBusinessAccountId(businessAccountId);
        return model;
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

    public void setBusinessAccountId(Long businessAccountId) {
        this.businessAccountId = businessAccountId;
    }

    public List<UserRole> getRoles() {
        return roles;
    }

    public void setRoles(List<UserRole> roles) {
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

}
