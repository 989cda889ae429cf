/*
 * Turns a bean validation failure into an HTTP 400 response with a plain-text body. The @Provider
 * annotation lets the JAX-RS runtime choose this mapper for any ConstraintViolationException, such
 * as one raised by an @Valid parameter.
 */
package com.norvanex.handelion.presentation.services;

import java.util.Set;

import javax.inject.Inject;
import javax.validation.ConstraintViolation;
import javax.validation.ConstraintViolationException;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

import org.slf4j.Logger;

@Provider
public class ConstraintViolationExceptionMapper implements ExceptionMapper<ConstraintViolationException> {

    @Inject
    private Logger log;

    @Override
    public Response toResponse(ConstraintViolationException ex) {
        return Response.status(Response.Status.BAD_REQUEST).
            type("text/plain").entity(getMessages(ex)).
            build();
    }

    private static final String getMessages(ConstraintViolationException cve) {

        final StringBuilder messages = new StringBuilder(300);

        final Set<ConstraintViolation<?>> cvs = cve.getConstraintViolations();
        // Each message gets ". " appended, in the set's iteration order. Two violations "must not
        // be null" and "size too big" give "must not be null. size too big. ", and an empty set
        // gives an empty body.
        for (ConstraintViolation cv : cvs) {
            messages.append(cv.getMessage()).append(". ");
        }

        return messages.toString();
    }

}
