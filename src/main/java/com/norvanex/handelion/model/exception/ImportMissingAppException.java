/*
 * Application exception that carries two arrays of ids, one for imported and one for non-imported
 * items. It is marked for rollback, so an EJB transaction in which it is thrown is rolled back.
 * JSON output leaves out stack trace, localized message, suppressed exceptions and cause.
 */
package com.norvanex.handelion.model.exception;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import javax.ejb.ApplicationException;

@JsonIgnoreProperties({"stackTrace", "localizedMessage", "suppressed", "cause"})
@ApplicationException(rollback = true)
public class ImportMissingAppException extends AppException {

    protected Long[] paramsImport;
    protected Long[] paramsNonImport;

    public ImportMissingAppException() {
        super();
    }

    // The arrays are kept as given, with no copy.
    public ImportMissingAppException(String message, Long[] paramsImport, Long[] paramsNonImport) {
        super(message);
        this.paramsImport = paramsImport;
        this.paramsNonImport = paramsNonImport;
    }

    // Leaves both arrays null, as the no-argument constructor does.
    public ImportMissingAppException(String message, Throwable cause) {
        super(message, cause);
    }

    public Long[] getParamsImport() {
        return paramsImport;
    }

    public Long[] getParamsNonImport() {
        return paramsNonImport;
    }

}
