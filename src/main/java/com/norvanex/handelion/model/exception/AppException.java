package com.norvanex.handelion.model.exception;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import javax.ejb.ApplicationException;

/**
 * Checked exception of the application; the message is a text or an i18n key.
 */
@JsonIgnoreProperties({"stackTrace", "localizedMessage", "suppressed", "cause"})
@ApplicationException(rollback = true)
public class AppException extends Exception {

    private static final long serialVersionUID = 1L;

    public AppException() {
        super();
    }

    public AppException(String message) {
        super(message);
    }

    public AppException(String message, Throwable cause) {
        super(message, cause);
    }

}
