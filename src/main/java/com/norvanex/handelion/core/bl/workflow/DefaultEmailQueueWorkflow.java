/*
 * Stores an email together with a matching queue entry that has status NEW and the given priority.
 * The work runs in the caller's transaction, or in a new one, as TxType.REQUIRED declares. A
 * missing sender defaults to the system email address from the injected profile map.
 */
package com.norvanex.handelion.core.bl.workflow;

import com.norvanex.handelion.model.entity.Email;
import com.norvanex.handelion.model.entity.EmailQueue;
import com.norvanex.handelion.model.entity.Profile;
import com.norvanex.handelion.model.exception.AppException;
import com.norvanex.handelion.model.reference.EmailQueueStatus;
import com.norvanex.handelion.model.reference.Priority;

import java.util.Date;
import java.util.Map;

import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.transaction.Transactional;

import org.slf4j.Logger;

public class DefaultEmailQueueWorkflow implements EmailQueueWorkflow {

    @Inject
    private Logger log;
    @Inject
    private EntityManager em;
    @Inject
    private Map<String, Profile> profilesMap;

    @Override
    @Transactional(Transactional.TxType.REQUIRED)
    public void queue(Email email, Priority priority) throws AppException {
        try {
            if(email.getSender() == null) {
                email.setSender(profilesMap.get("system.email.address").getValue());
            }
            email.setCreated(new Date());
            // The email is persisted first and its id is then copied to the queue entry, so
            // persist must have assigned the id for the link to be set.
            em.persist(email);
            EmailQueue emailQueue = new EmailQueue();
            emailQueue.setEmailId(email.getEmailId());
            emailQueue.setPriority(priority);
            emailQueue.setStatus(EmailQueueStatus.NEW);
            emailQueue.setCreated(new Date());
            em.persist(emailQueue);
        } catch (Exception ex) {
            throw new AppException("email queue exception", ex);
        }
    }
}
