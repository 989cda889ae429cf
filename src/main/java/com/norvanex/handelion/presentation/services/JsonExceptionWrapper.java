/*
 * Captures an exception's class, localized message and stack trace in a Serializable holder, with
 * getters that expose them. Each stack frame is turned into its text form, so the trace can be
 * written out as plain strings.
 */
package com.norvanex.handelion.presentation.services;

import java.io.Serializable;
import java.util.stream.Stream;

public class JsonExceptionWrapper implements Serializable {

    private final String message;
    private final Class exceptionType;
    private String[] stackTrace;

    public JsonExceptionWrapper(Exception ex) {
        this.exceptionType = ex.getClass();
        setStackTrace(ex.getStackTrace());
        this.message = ex.getLocalizedMessage();
    }

    private void setStackTrace(StackTraceElement[] stackTrace) {
        if (stackTrace == null) {
            this.stackTrace = null;
            return;
        }
        // Each StackTraceElement becomes its toString text. A null trace stays null rather than
        // becoming an empty array.
        this.stackTrace = Stream.of(stackTrace).map(StackTraceElement::toString).toArray(String[]::new);
    }

    public Class getExceptionType() {
        return exceptionType;
    }

    public String[] getStackTrace() {
        return stackTrace;
    }

    public String getMessage() {
        return message;
    }

}
