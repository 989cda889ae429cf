/*
 * Copies a TimeZone entity's id, display name, UTC offset and GMT name into a serializable DTO;
 * the list overload maps each entity the same way. Equality and toString depend on timeZoneId
 * alone.
 */
package com.norvanex.handelion.presentation.dto;

import com.norvanex.handelion.model.entity.TimeZone;

import java.io.Serializable;
import java.util.List;
import java.util.stream.Collectors;

public class TimeZoneDTO implements Serializable {

    private static final long serialVersionUID = 1L;
	
	private Long timeZoneId;
    private String displayName;
    /**
     * Primitive copied as-is from the entity, in the entity's units.
     */
    private int utcOffset;
    private String gmtName;

    public Long getTimeZoneId() {
		return timeZoneId;
	}

	public void setTimeZoneId(Long timeZoneId) {
		this.timeZoneId = timeZoneId;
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

	public String getGmtName() {
		return gmtName;
	}

	public void setGmtName(String gmtName) {
		this.gmtName = gmtName;
	}

	/**
	 * A null model throws NullPointerException at the first getter call.
	 */
	public static TimeZoneDTO valueOf(TimeZone model){
        TimeZoneDTO dto = new TimeZoneDTO();
        dto.setTimeZoneId(model.getTimeZoneId());
        dto.setDisplayName(model.getDisplayName());
        dto.setUtcOffset(model.getUtcOffset());
        dto.setGmtName(model.getGmtName());
        return dto;
    }

    /**
     * Returns a new list in input order; an empty input gives an empty list.
     */
    public static List<TimeZoneDTO> valueOf(List<TimeZone> models){
        return models.stream().map(model -> valueOf(model)).collect(Collectors.toList());
    }
    
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof TimeZoneDTO)) {
            return false;
        }
        TimeZoneDTO other = (TimeZoneDTO) object;
        // Equal when both ids are null or the Longs are equal. For example, id 7 vs 7 with
        // different display names is still equal.
        if ((this.timeZoneId == null && other.timeZoneId != null) || (this.timeZoneId != null && !this.timeZoneId.equals(other.timeZoneId))) {
          return false;
        }
        return true;
    }

    
    @Override
    public String toString() {
        // Shows only the id, e.g. "...TimeZoneDTO[ id=7 ]".
        return "com.norvanex.handelion.presentation.dto.TimeZoneDTO[ id=" + timeZoneId + " ]";
    }
    
}
