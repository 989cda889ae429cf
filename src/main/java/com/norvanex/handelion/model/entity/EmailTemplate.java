/*
 * Maps a row of the emailtemplate table holding the subject, HTML body and plain-text body
 * templates, found by a name and a language code. The mapping enforces neither uniqueness of a
 * name and lang pair nor any format for lang, so lookups that expect one row per pair depend on
 * the data. Equality and hashing use the generated id alone.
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

/**
 * FreeMarker texts of an e-mail, by name and language.
 */
@Entity
@Table(name = "emailtemplate")
public class EmailTemplate implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "emailTemplateId")
    private Long emailTemplateId;

    /**
     * Lookup key together with lang; any string, including null, is accepted here.
     */
    @Column(name = "name")
    private String name;

    @Column(name = "lang")
    private String lang;

    @Column(name = "subject")
    private String subject;

    /**
     * HTML body template; plainMessage holds the plain-text counterpart, and nothing here keeps
     * the two consistent.
     */
    @Column(name = "message")
    private String message;

    @Column(name = "plainMessage")
    private String plainMessage;

    public EmailTemplate() {
    }

    public Long getEmailTemplateId() {
        return emailTemplateId;
    }

    public void setEmailTemplateId(Long emailTemplateId) {
        this.emailTemplateId = emailTemplateId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPlainMessage() {
        return plainMessage;
    }

    public void setPlainMessage(String plainMessage) {
        this.plainMessage = plainMessage;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (emailTemplateId != null ? emailTemplateId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof EmailTemplate)) {
            return false;
        }
        EmailTemplate other = (EmailTemplate) object;
        // Two templates with the same name and lang but different ids are unequal, since only
        // emailTemplateId is compared.
        if ((this.emailTemplateId == null && other.emailTemplateId != null) || (this.emailTemplateId != null && !this.emailTemplateId.equals(other.emailTemplateId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.norvanex.handelion.model.entity.EmailTemplate[ id=" + emailTemplateId + " ]";
    }

}
