/*
 * Carries site-wide application settings to a client, marked for both JAXB (@XmlRootElement) and
 * Jackson. The id identifies the record: it is hidden from Jackson JSON, and it alone decides
 * equals, hashCode and toString. All other fields are plain accessors with no validation.
 */
package com.norvanex.handelion.presentation.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.Map;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class ApplicationInfoDTO implements Serializable {

    /**
     * Fixed so the serialized form stays compatible while this value is unchanged.
     */
    private static final long serialVersionUID = 1L;
    
	private Long id;
    private String version;
    private String siteTermsOfUseUrl;
    private String sitePrivacyPolicyUrl;
    private Map<String, String> siteLogoData;
    /**
     * Primitive, so it reads 0 when never set rather than null.
     */
    private int sessionInactivityTimeoutMinutes;
    private String favicon;
    private String globalCSSClass;
    private String siteTitle;
    /**
     * Primitive, so it is false until set.
     */
    private boolean phoneMandatory;
    private String siteHelpUrl;
    private String siteSupportChatType;
    
    public ApplicationInfoDTO() {
    }

    public ApplicationInfoDTO(Long id) {
        this.id = id;
    }

    @JsonIgnore
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }


    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }


    public String getSiteTermsOfUseUrl() {
        return siteTermsOfUseUrl;
    }

    public void setSiteTermsOfUseUrl(String siteTermsOfUseUrl) {
        this.siteTermsOfUseUrl = siteTermsOfUseUrl;
    }

    public String getSitePrivacyPolicyUrl() {
        return sitePrivacyPolicyUrl;
    }

    public void setSitePrivacyPolicyUrl(String sitePrivacyPolicyUrl) {
        this.sitePrivacyPolicyUrl = sitePrivacyPolicyUrl;
    }

	public Map<String, String> getSiteLogoData() {
		return siteLogoData;
	}

	public void setSiteLogoData(Map<String, String> siteLogoData) {
		this.siteLogoData = siteLogoData;
	}

	public int getSessionInactivityTimeoutMinutes() {
		return sessionInactivityTimeoutMinutes;
	}

	public void setSessionInactivityTimeoutMinutes(int sessionInactivityTimeoutMinutes) {
		this.sessionInactivityTimeoutMinutes = sessionInactivityTimeoutMinutes;
	}

	@Override
	public int hashCode() {
		// Uses only id, to match equals. Every instance with a null id hashes to 0, so many such
		// DTOs in a hash set all share one bucket.
		int hash = 0;
		hash += (id != null ? id.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		// TODO: Warning - this method won't work in the case the id fields are not set
		if (!(object instanceof ApplicationInfoDTO)) {
			return false;
		}
		ApplicationInfoDTO other = (ApplicationInfoDTO) object;
		// Equal when both ids are null or both are equal Longs; every other field is ignored. For
		// example, id 5 vs 5 gives true, null vs null gives true, and null vs 5 gives false. A
		// null argument already failed the instanceof test above.
		if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Shows only the id, e.g. "...ApplicationInfoDTO[ id=3 ]", not the settings.
		return "com.norvanex.handelion.presentation.dto.ApplicationInfoDTO[ id=" + id + " ]";
	}


	public String getFavicon() {
		return favicon;
	}

	public void setFavicon(String favicon) {
		this.favicon = favicon;
	}

	public String getGlobalCSSClass() {
		return globalCSSClass;
	}

	public void setGlobalCSSClass(String globalCSSClass) {
		this.globalCSSClass = globalCSSClass;
	}

	public void setSiteTitle(String siteTitle) {
		this.siteTitle = siteTitle;
	}

	public String getSiteTitle() {
		return siteTitle;
	}

	public boolean isPhoneMandatory() {
		return phoneMandatory;
	}

	public void setPhoneMandatory(boolean phoneMandatory) {
		this.phoneMandatory = phoneMandatory;
	}

	public String getSiteHelpUrl() {
		return siteHelpUrl;
	}

	public void setSiteHelpUrl(String siteHelpUrl) {
		this.siteHelpUrl = siteHelpUrl;
	}

	public String getSiteSupportChatType() {
		return siteSupportChatType;
	}

	public void setSiteSupportChatType(String siteSupportChatType) {
		this.siteSupportChatType = siteSupportChatType;
	}

}
