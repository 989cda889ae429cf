package com.norvanex.handelion.core.util;

import com.norvanex.handelion.model.entity.Email;
import com.norvanex.handelion.model.exception.AppException;
import com.norvanex.handelion.model.reference.Priority;

/**
 * Defines service contract for sending email.
 *
 */
public interface EmailService {
    /**
     * Sends email with priority to send.
     *
     * @param email  an email to send
     * @param priority  priority to send an email
     * @throws AppException on fail to send an email or queue it.
     */
    void send(Email email, Priority priority) throws AppException;
}
