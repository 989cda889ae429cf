/*
 * Creates an audit record after each successful call to a method bound by Auditable. The record is
 * filled from the method's annotation, its first argument and the current user.
 */
package com.norvanex.handelion.core.util;

import com.norvanex.handelion.core.bl.workflow.AuditCreateWorkflow;
import com.norvanex.handelion.model.entity.Audit;
import com.norvanex.handelion.model.entity.UserAccount;

import java.util.Date;

import javax.inject.Inject;
import javax.interceptor.AroundInvoke;
import javax.interceptor.Interceptor;
import javax.interceptor.InvocationContext;

import org.slf4j.Logger;

/**
 * Defines default operation method interceptor implementation to create audit.
 *
 */
@Interceptor
@Auditable
public class DefaultAuditInterceptor {
    @Inject
    private AuditCreateWorkflow auditCreateWorkflow;
    @Inject
    private Logger log;
    @Inject
    @Application
    private UserAccount currentUser;

    @AroundInvoke
    public Object createAudit(final InvocationContext context) throws Exception {
        // The target runs first, so a call that throws creates no audit. A failure while creating
        // the audit reaches the caller after the method has already run.
        Object returnObject = context.proceed();

        // Gets annotation with audit data.
        Auditable annotation = context.getMethod().getAnnotation(Auditable.class);

        // Create audit back from annotation.
        Audit audit = new Audit();

        // Try to put first numbered parameter as entity id.
        Object[] params = context.getParameters();
        // Only a numeric first argument becomes the entity id, converted with longValue. For
        // example, Integer 42 gives 42 and Double 7.9 gives 7.
        if (params.length > 0 && params[0] instanceof Number) {
            audit.setEntityId(((Number) params[0]).longValue());
        }

        audit.setEntityType(annotation.entityType());
        audit.setAction(annotation.action());
        audit.setCreatedOn(new Date());
        // With no current user, the creator id stays null.
        audit.setCreatorId(this.currentUser != null ? this.currentUser.getUserAccountId() : null);
        
        this.auditCreateWorkflow.create(audit);

        return returnObject;
    }
}
