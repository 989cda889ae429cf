/*
 * Holds a date as formatted text plus the pattern that produced it, so it can travel as JSON and
 * be turned back into a Date by getDate. A null or empty pattern falls back to
 * DEFAULT_DATE_FORMAT, both when formatting and when parsing.
 */
package com.norvanex.handelion.presentation.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * Jackson also writes getDate() out as a "date" property. Since there is no setter for it,
 * ignoring unknown properties lets that same JSON be read back in.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DateTimeDTO {

    public static final String DEFAULT_DATE_FORMAT = "MMM-dd-yyyy HH:mm:ss";
    private String formatedDateTime;
    private String format;

    public DateTimeDTO() {
    }

    public DateTimeDTO(Date date) {
        this(date, "");
    }

    public DateTimeDTO(Date date, String format) {
        this.format = format;
        // A new SimpleDateFormat is made per call, using the default locale and time zone, so the
        // MMM month name depends on the locale.
        SimpleDateFormat sdf = new SimpleDateFormat(StringUtils.isEmpty(format) ? DEFAULT_DATE_FORMAT : format);
        this.formatedDateTime = sdf.format(date);
    }

    /**
     * Chooses the pattern the same way as the constructor, so its text round-trips. Under the
     * default pattern, precision stops at whole seconds and milliseconds are lost. Throws
     * ParseException when the text does not match the pattern.
     */
    public Date getDate() throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(StringUtils.isEmpty(format) ? DEFAULT_DATE_FORMAT : format);
        return sdf.parse(formatedDateTime);
    }

    public String getFormatedDateTime() {
        return formatedDateTime;
    }

    public void setFormatedDateTime(String formatedDateTime) {
        this.formatedDateTime = formatedDateTime;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }
}
