/*
 * Implements EmailService by handing each email and its priority to the email queue workflow
 * instead of sending it directly. Any AppException from queueing reaches the caller.
 */
package com.norvanex.handelion.core.util;

import com.norvanex.handelion.core.bl.workflow.EmailQueueWorkflow;
import com.norvanex.handelion.model.entity.Email;
import com.norvanex.handelion.model.exception.AppException;
import com.norvanex.handelion.model.reference.Priority;

import javax.enterprise.inject.Default;
import javax.inject.Inject;

/**
 * Defines service contract for sending email throw EJB timer.
 *
 */
@Async
@Default
public class AsyncEmailService implements EmailService {
    @Inject
    private EmailQueueWorkflow emailQueueWorkflow;

    @Override
    public void send(Email email, Priority priority) throws AppException {
        emailQueueWorkflow.queue(email, priority);
    }

}
