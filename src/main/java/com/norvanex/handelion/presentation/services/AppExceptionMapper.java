/*
 * Turns any exception that reaches JAX-RS into an HTTP response, logging it first at error level.
 * The checks run in a fixed order: security or authentication failures, thrown directly or as the
 * immediate cause, give 403; the three not-found types give 404; ValidationException gives 400;
 * ImportMissingAppException gives status 550 with a JSON body; anything else gives 500. All bodies
 * except the 550 one are plain text.
 */
package com.norvanex.handelion.presentation.services;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.norvanex.handelion.model.exception.ImportMissingAppException;
import com.norvanex.handelion.model.exception.NotFoundAppException;
import com.norvanex.handelion.model.exception.SecurityAppException;
import com.norvanex.handelion.model.exception.ValidationException;

import javax.inject.Inject;
import javax.persistence.NoResultException;
import javax.validation.ConstraintViolation;
import javax.validation.ConstraintViolationException;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

import org.apache.shiro.authc.AuthenticationException;
import org.slf4j.Logger;

@Provider
public class AppExceptionMapper implements ExceptionMapper<Exception> {

    @Inject
    private Logger log;

    @Override
    public Response toResponse(final Exception ex) {
        log.error("RS exception", ex);
        
        // && binds tighter than ||, so the cause test is a single alternative; only the immediate
        // cause is examined, so a security exception wrapped two levels deep falls through to the
        // later branches.
        if (ex instanceof SecurityAppException
                || ex instanceof AuthenticationException
                || ex.getCause() != null
                && (ex.getCause() instanceof SecurityAppException
                || ex.getCause() instanceof AuthenticationException)) {
            return Response.status(Response.Status.FORBIDDEN).type(MediaType.TEXT_PLAIN).entity(ex.getLocalizedMessage()).build();
        } else if (ex instanceof NotFoundAppException
                || ex instanceof NoResultException
                || ex instanceof NotFoundException) {
            return Response.status(Response.Status.NOT_FOUND).type(MediaType.TEXT_PLAIN).entity(ex.getLocalizedMessage()).build();
        } else if (ex instanceof ValidationException) {
            ValidationException vex = ((ValidationException) ex);
            // A bean-validation cause yields the joined violation messages; otherwise the body is
            // getMessage(), not the localized message used by the other branches.
            if (vex.getCause() != null && vex.getCause() instanceof ConstraintViolationException) {
                return Response.status(Response.Status.BAD_REQUEST).type(MediaType.TEXT_PLAIN).entity(getMessages((ConstraintViolationException) vex.getCause())).build();
            } else {
                return Response.status(Response.Status.BAD_REQUEST).type(MediaType.TEXT_PLAIN).entity(ex.getMessage()).build();
            }
        }
        try {
            if (ex instanceof ImportMissingAppException) {
                // 550 is a non-standard status code; the exception object itself is serialized to
                // bytes by a new Jackson ObjectMapper.
                return Response.status(550).type(MediaType.APPLICATION_JSON).
                        entity(new ObjectMapper().writeValueAsBytes(ex)).build();
            }
        } catch (JsonProcessingException ex1) {
            // If serialization fails, the error is logged and control falls through to the generic
            // 500 response.
            log.error("JsonProcessingException", ex1);
        }
        return Response.serverError().type(MediaType.TEXT_PLAIN).entity(ex.getLocalizedMessage()).build();
        
    }

    /**
     * Appends each violation message followed by ". " in the set's iteration order; messages "a"
     * and "b" give "a. b. " with the trailing space kept, and an empty set gives "". The 300 is
     * only the initial capacity.
     */
    private static final String getMessages(ConstraintViolationException cve) {
        StringBuilder messages = new StringBuilder(300);
        for (ConstraintViolation cv : cve.getConstraintViolations()) {
            messages.append(cv.getMessage()).append(". ");
        }
        return messages.toString();
    }

}
