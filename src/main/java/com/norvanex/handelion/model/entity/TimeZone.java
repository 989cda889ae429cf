/*
 * Maps a row of the timezone table with a database-generated id, an optional GMT name, a required
 * display name, a UTC offset and a sort number. It holds only plain accessors and overrides
 * neither equals nor hashCode, so two instances of the same row compare by object identity.
 */
package com.norvanex.handelion.model.entity;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

@Entity
@Table(name = "timezone")
public class TimeZone implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until the database assigns the identity value on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "timeZoneId")
    private Long timeZoneId;

    @Column(name = "gmtName")
    private String gmtName;

    @NotNull
    @Column(name = "displayName")
    private String displayName;

    @NotNull
    @Column(name = "utcOffset")
    private int utcOffset;

    /**
     * A new instance starts with 1, so a row persisted without calling setNorder stores 1.
     */
    @NotNull
    @Column(name = "norder")
    private int norder = 1;

    public TimeZone() {
    }

    public Long getTimeZoneId() {
        return timeZoneId;
    }

    public void setTimeZoneId(Long timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    public String getGmtName() {
        return gmtName;
    }

    public void setGmtName(String gmtName) {
        this.gmtName = gmtName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getUtcOffset() {
        return utcOffset;
    }

    public void setUtcOffset(int utcOffset) {
        this.utcOffset = utcOffset;
    }

    public int getNorder() {
        return norder;
    }

    public void setNorder(int norder) {
        this.norder = norder;
    }

    @Override
    public String toString() {
        // Shows only the id, which reads "null" for an instance not yet inserted.
        return "com.norvanex.handelion.model.entity.TimeZone[ id=" + timeZoneId + " ]";
    }

}
