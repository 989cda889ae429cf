/*
 * Sends queued emails on a configurable schedule. At startup, initialize reads the schedule from a
 * profile's value map and registers a non-persistent calendar timer. Each expiry runs execute,
 * which takes every queue entry in NEW status, marks it INPROCESS, loads its email and sends it
 * through the container mail session, then marks it SENT or FAILED. sendPlainEmail builds a
 * message with plain text and HTML versions, and in development mode redirects all recipients to
 * one masking address.
 */
package com.norvanex.handelion.core.util;

import com.norvanex.handelion.core.bl.workflow.EmailQueueStatusUpdateWorkflow;
import com.norvanex.handelion.core.dal.repository.EmailQueueRepository;
import com.norvanex.handelion.core.dal.repository.EmailRepository;
import com.norvanex.handelion.core.dal.repository.ProfileRepository;
import com.norvanex.handelion.model.entity.Email;
import com.norvanex.handelion.model.entity.EmailQueue;
import com.norvanex.handelion.model.entity.Profile;
import com.norvanex.handelion.model.exception.AppException;
import com.norvanex.handelion.model.reference.EmailQueueStatus;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;
import javax.ejb.AccessTimeout;
import javax.ejb.ScheduleExpression;
import javax.ejb.Singleton;
import javax.ejb.Startup;
import javax.ejb.Timeout;
import javax.ejb.TimerConfig;
import javax.ejb.TimerService;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.inject.Inject;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.slf4j.Logger;

/**
 * Sends emails by scheduled schedule expression from email queue.
 *
 */
@Singleton
@Startup
@AccessTimeout(value = 0)
@TransactionManagement(value = TransactionManagementType.BEAN)
public class EmailPeriodicTimer {

    @Resource
    private TimerService timerService;
    /**
     * Container mail session looked up by this JNDI name. Being transient keeps it out of any
     * serialized state.
     */
    @Resource(name = "java:jboss/mail/Default")
    private transient Session mailSession;
    @Inject
    private EmailRepository emailRepository;
    @Inject
    private ProfileRepository profileRepository;
    @Inject
    private EmailQueueRepository emailQueueRepository;
    @Inject
    private EmailQueueStatusUpdateWorkflow emailQueueStatusUpdateWorkflow;

    @Inject
    private Logger log;

    @PostConstruct
    // NOTE: Use cron based schedule expression.
    public void initialize() {
        ScheduleExpression expression = new ScheduleExpression();
        // Expects at least one active profile for this key. Only the first profile's value map is
        // read.
        Map<String, String> expressionProfileMap = this.profileRepository
                .getActive("system.timer.email.schedule.expression.cron", new Date())
                .get(0)
                .getValueMap();
        if (expressionProfileMap.isEmpty()) {
            this.log.warn("No configuration found for EmailPeriodicTimer. Timer is disabled.");
            return;
        }

        if (expressionProfileMap.containsKey("second")) {
            expression.second(expressionProfileMap.get("second"));
        }
        if (expressionProfileMap.containsKey("minute")) {
            expression.minute(expressionProfileMap.get("minute"));
        }
        if (expressionProfileMap.containsKey("hour")) {
            expression.hour(expressionProfileMap.get("hour"));
        }
        if (expressionProfileMap.containsKey("dayOfWeek")) {
            expression.dayOfWeek(expressionProfileMap.get("dayOfWeek"));
        }
        if (expressionProfileMap.containsKey("dayOfMonth")) {
            expression.dayOfMonth(expressionProfileMap.get("dayOfMonth"));
        }
        if (expressionProfileMap.containsKey("month")) {
            expression.month(expressionProfileMap.get("month"));
        }
        if (expressionProfileMap.containsKey("year")) {
            expression.year(expressionProfileMap.get("year"));
        }

        this.log.info("EmailPeriodicTimer scheduled: " + expression);

        // False makes the timer non-persistent, so initialize builds it again on each start rather
        // than restoring it.
        timerService.createCalendarTimer(expression, new TimerConfig("EmailPeriodicTimer", false));
    }

    /**
     * Executes email timer by schedule expression for new emails in queue.
     *
     * @throws AppException on fail operation execution.
     */
    @Timeout
    public void execute() throws AppException {
        this.log.info("Email periodic timer start...");
        List<EmailQueue> list = this.emailQueueRepository.getAllByStatus(EmailQueueStatus.NEW);
        for (EmailQueue eq : list) {
            // Status is set to INPROCESS before sending, and eq is replaced by each returned
            // entity so later updates start from the latest state. A failure in this first update
            // sits outside the try, so it ends the whole run and leaves later entries in NEW.
            eq = this.emailQueueStatusUpdateWorkflow.status(eq, EmailQueueStatus.INPROCESS, null);
            try {
                sendPlainEmail(this.emailRepository.findBy(eq.getEmailId()));
                eq = this.emailQueueStatusUpdateWorkflow.status(eq, EmailQueueStatus.SENT, null);
            } catch (Exception ex) {
                eq = this.emailQueueStatusUpdateWorkflow.status(eq, EmailQueueStatus.FAILED, ex.getMessage());
                this.log.error("Email periodic timer send mail exception", ex);
            }
        }
        this.log.info("Email periodic timer end...");
    }

    /**
     * Sends email,  - plain and HTML mixed.
     *
     * @param email  email from notification
     * @throws Exception on fail to send email.
     */
    private void sendPlainEmail(final Email email) throws Exception {
        Message message = new MimeMessage(this.mailSession);
        // Only the first address parsed from the sender string is used as From.
        message.setFrom(InternetAddress.parse(email.getSender())[0]);
        String recipients = email.getRecipients();

        // When the application mode profile is DEVELOPMENT, in any letter case, every recipient is
        // replaced by the masking address profile.
        if ("DEVELOPMENT".equalsIgnoreCase(this.profileRepository.getActiveFirst("system.application.mode").getValue())) {
            recipients = this.profileRepository.getActiveFirst("system.mask.email").getValue();
        }

        // The recipients string is parsed as a comma-separated address list, and all addresses are
        // placed in TO.
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
        message.setSubject(email.getSubject());

        // NOTE: Alternative version of message: plain text and HTML versions of the same content.

        // NOTE: 'text/plain' should be first in Multipart.
        // Create the message part - we need plain text 'text' part for non HTML mail clients.
        MimeBodyPart textPart = new MimeBodyPart();
        textPart.setText(email.getPlainMessage(), "utf-8");

        // Create the message part - we need HTML 'html' part for HTML mail clients.
        BodyPart body = new MimeBodyPart();
        body.setContent(email.getMessage(), "text/html; charset=utf-8");

        // In an alternative multipart the last part is the preferred version, so the HTML part is
        // added after the plain text one.
        Multipart multipart = new MimeMultipart("alternative");
        multipart.addBodyPart(textPart);
        multipart.addBodyPart(body);

        message.setContent(multipart);

        // Send the whole message
        Transport.send(message);
    }

}
