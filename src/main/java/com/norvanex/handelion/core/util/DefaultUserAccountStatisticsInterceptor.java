/*
 * Wraps methods bound by UserOperationTracer. It runs the intercepted call first and returns that
 * call's result unchanged on every path.
 */
package com.norvanex.handelion.core.util;

import com.norvanex.handelion.core.bl.workflow.UserAccountStatisticsUpdateWorkflow;
import com.norvanex.handelion.core.dal.repository.UserAccountStatisticsRepository;
import com.norvanex.handelion.model.entity.UserAccount;
import com.norvanex.handelion.model.reference.UserOperationStatistics;

import javax.inject.Inject;
import javax.interceptor.AroundInvoke;
import javax.interceptor.Interceptor;
import javax.interceptor.InvocationContext;

import org.slf4j.Logger;

/**
 * Defines default operation method interceptor implementation for user account statistics.
 *
 */
@Interceptor
@UserOperationTracer
public class DefaultUserAccountStatisticsInterceptor {
    @Inject
    private UserAccountStatisticsRepository userAccountStatisticsRepository;
    @Inject
    private UserAccountStatisticsUpdateWorkflow userAccountStatisticsWorkflow;
    @Inject
    private Logger log;
    @Inject
    @Application
    private UserAccount currentUser;

    @AroundInvoke
    public Object updateStatistics(final InvocationContext context) throws Exception {
        // Exceptions from the target propagate before any statistics work is done.
        Object returnObject = context.proceed();

        // The method's UserOperationTracer value is read only when a current user is present. A
        // null value returns early with the same result.
        if (this.currentUser != null) {
            // Gets annotation with operation data.
            UserOperationTracer annotation = context.getMethod().getAnnotation(UserOperationTracer.class);
            UserOperationStatistics operation = annotation.value();

            if (operation == null) {
                return returnObject;
            }
        }

        return returnObject;
    }
}
