/*
 * Maps a row of the profile table: a named setting whose stored text can be read raw, as an int or
 * as a string map, tagged with a category, a scope and an active period. getValueInt and
 * getValueMap parse the text anew on each call and cache nothing. Only toString is overridden
 * here, so instances compare by object identity.
 */
package com.norvanex.handelion.model.entity;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.norvanex.handelion.model.reference.ProfileCategory;
import com.norvanex.handelion.model.reference.ProfileScope;

import java.io.IOException;
import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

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
import javax.validation.constraints.NotNull;

/**
 * A named setting, active from activeFrom until activeTo (open-ended when null). A map value is
 * a JSON object of strings.
 */
@Entity
@Table(name = "profile")
public class Profile implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "profileId")
    private Long profileId;

    /**
     * Bean Validation treats a null name as invalid.
     */
    @NotNull
    @Column(name = "name")
    private String name;

    @Column(name = "value")
    private String value;

    /**
     * Category and scope are stored as enum constant names, so renaming a constant stops existing
     * rows from mapping.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "category")
    private ProfileCategory category;

    @Enumerated(EnumType.STRING)
    @Column(name = "scope")
    private ProfileScope scope;

    /**
     * Required by Bean Validation, unlike activeTo.
     */
    @NotNull
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "activeFrom")
    private Date activeFrom;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "activeTo")
    private Date activeTo;

    public Profile() {
    }

    public Long getProfileId() {
        return profileId;
    }

    public void setProfileId(Long profileId) {
        this.profileId = profileId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ProfileCategory getCategory() {
        return category;
    }

    public void setCategory(ProfileCategory category) {
        this.category = category;
    }

    public ProfileScope getScope() {
        return scope;
    }

    public void setScope(ProfileScope scope) {
        this.scope = scope;
    }

    public Date getActiveFrom() {
        return activeFrom;
    }

    public void setActiveFrom(Date activeFrom) {
        this.activeFrom = activeFrom;
    }

    public Date getActiveTo() {
        return activeTo;
    }

    public void setActiveTo(Date activeTo) {
        this.activeTo = activeTo;
    }

    public int getValueInt() {
        // Trims before parsing, so " 15 " gives 15; a null value throws NullPointerException and
        // text such as 1.5 throws NumberFormatException.
        return Integer.parseInt(value.trim());
    }

    /**
     * An empty or null value gives an empty map.
     */
    public Map<String, String> getValueMap() {
        // Uses trim().isEmpty(), so a value of only spaces also yields the empty map, which is
        // immutable and rejects put.
        if (value == null || value.trim().isEmpty()) {
            return Collections.emptyMap();
        }
        try {
            // A new ObjectMapper is built on every call; {"a":"b"} gives a map of a to b, while a
            // JSON array or malformed text makes Jackson throw.
            return new ObjectMapper().readValue(value, new TypeReference<Map<String, String>>() { });
        } catch (IOException ex) {
            // Rethrows the Jackson failure unchecked, with the profile name and raw value in the
            // message and the original exception as cause.
            throw new IllegalStateException("Profile " + name + " is not a map: " + value, ex);
        }
    }

    @Override
    public String toString() {
        // For id 4 and name x this gives com.norvanex.handelion.model.entity.Profile[ id=4, name=x
        // ].
        return "com.norvanex.handelion.model.entity.Profile[ id=" + profileId + ", name=" + name + " ]";
    }

}
