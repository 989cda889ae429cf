/*
 * Checked AppException for a lookup with no result; rollback = true makes the EJB container roll
 * back the current transaction when it is thrown.
 */
package com.norvanex.handelion.model.exception;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import javax.ejb.ApplicationException;

/**
 * What was asked for does not exist.
 */
@JsonIgnoreProperties({"stackTrace", "localizedMessage", "suppressed", "cause"})
@ApplicationException(rollback = true)
public class NotFoundAppException extends AppException {

    private static final long serialVersionUID = 1L;

    public NotFoundAppException(String message) {
        super(message);
    }

}
