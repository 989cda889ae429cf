/*
 * Gives each row of a user list a reduced view of a user account: it has no language, time zone or
 * roles, and it cannot be turned back into an entity. The single-model valueOf copies the listed
 * fields, and the list overload applies it to every entity in order. Names and phone stay in their
 * stored form, and BuildersTest decrypts them on a bean of this type with
 * DecryptedBeanSecuredBuilder.
 */
package com.norvanex.handelion.presentation.dto;

import com.norvanex.handelion.core.security.Encrypted;
import com.norvanex.handelion.model.entity.UserAccount;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

/**
 * A row of a user list. Names and phone are as stored (encrypted) until the "decrypted" builder
 * decodes them.
 */
public class UserListItemDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long userAccountId;
    private String userName;
    private String email;
    /**
     * These are the fields the decrypting builder decodes; as that test shows, any non-null value
     * here that the strategy cannot decode makes the whole build fail.
     */
    @Encrypted
    private String firstName;
    @Encrypted
    private String lastName;
    @Encrypted
    private String phoneNumber;
    private String displayName;
    private Long businessAccountId;
    private Boolean enabled;
    private Boolean confirmed;
    private Date lastLogin;
    private Date createdOn;

    /**
     * No null check, so a null model throws NullPointerException.
     */
    public static UserListItemDTO valueOf(UserAccount model) {
        UserListItemDTO dto = new UserListItemDTO();
        dto.setUserAccountId(model.getUserAccountId());
        dto.setUserName(model.getUserName());
        dto.setEmail(model.getEmail());
        dto.setFirstName(model.getFirstName());
        dto.setLastName(model.getLastName());
        dto.setPhoneNumber(model.getPhoneNumber());
        dto.setDisplayName(model.getDisplayName());
        dto.setBusinessAccountId(model.getBusinessAccountId());
        dto.setEnabled(model.getEnabled());
        dto.setConfirmed(model.getConfirmed());
        dto.setLastLogin(model.getLastLogin());
        dto.setCreatedOn(model.getCreatedOn());
        return dto;
    }

    /**
     * The lambda calls the single-model overload because its argument is a UserAccount; an empty
     * list gives an empty list, and a null element throws NullPointerException.
     */
    public static List<UserListItemDTO> valueOf(List<UserAccount> models) {
        return models.stream().map(model -> valueOf(model)).collect(Collectors.toList());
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

    public Long getBusinessAccountId() {
        return businessAccountId;
    }

    public void setBusinessAccountId(Long businessAccountId) {
        this.businessAccountId = businessAccountId;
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
