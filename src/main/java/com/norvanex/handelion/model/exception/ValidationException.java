package com.norvanex.handelion.model.exception;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import javax.ejb.ApplicationException;

/**
 * Invalid input: either a bean validation failure as the cause, or a list of error texts.
 */
@JsonIgnoreProperties({"stackTrace", "localizedMessage", "suppressed", "cause"})
@ApplicationException(rollback = true)
public class ValidationException extends AppException {

    private static final long serialVersionUID = 1L;

    protected String[] errors;

    public ValidationException(String message, Throwable cause) {
        super(message, cause);
    }

    public ValidationException(String message, String[] errors) {
        super(message);
        this.errors = errors;
    }

    public String[] getErrors() {
        return errors;
    }

}
