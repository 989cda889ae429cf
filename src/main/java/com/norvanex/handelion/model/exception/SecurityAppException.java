package com.norvanex.handelion.model.exception;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import javax.ejb.ApplicationException;

/**
 * The caller is not allowed to do what was asked.
 */
@JsonIgnoreProperties({"stackTrace", "localizedMessage", "suppressed", "cause"})
@ApplicationException(rollback = true)
public class SecurityAppException extends AppException {

    private static final long serialVersionUID = 1L;

    public SecurityAppException(String message) {
        super(message);
    }

}
