/*
 * Contract for setting a queued e-mail's status together with a text description, returning the
 * updated queue entry and reporting failure as AppException.
 */
package com.norvanex.handelion.core.bl.workflow;

import com.norvanex.handelion.model.entity.EmailQueue;
import com.norvanex.handelion.model.exception.AppException;
import com.norvanex.handelion.model.reference.EmailQueueStatus;

/**
 * Records the sending state of a queued e-mail.
 */
public interface EmailQueueStatusUpdateWorkflow {

    EmailQueue status(EmailQueue emailQueue, EmailQueueStatus emailQueueStatus, String statusDescription) throws AppException;
}
