package com.norvanex.handelion.core.bl.workflow;

import com.norvanex.handelion.model.entity.Email;
import com.norvanex.handelion.model.exception.AppException;
import com.norvanex.handelion.model.reference.Priority;

/**
 * Stores an e-mail and queues it for sending.
 */
public interface EmailQueueWorkflow {

    void queue(Email email, Priority priority) throws AppException;
}
