package com.norvanex.handelion.core.util;

import java.util.Arrays;

import javax.interceptor.AroundInvoke;
import javax.interceptor.Interceptor;
import javax.interceptor.InvocationContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides logging for methods with AppLogger annotation.
 *
 */
@Interceptor
@AppLogger
public class DefaultLogInterceptor {
    /**
     * Logs incoming parameters and context and total execution time for specific AppLogger annotated method, class or package.
     *
     * @param context  incoming context
     * @return result of invocation.
     * @throws Exception on fail of execution of some logged methods.
     */
    @AroundInvoke
    public Object logging(final InvocationContext context) throws Exception {
        // Looked up on every call; with debug disabled, both messages are still built but not
        // written.
        Logger log = LoggerFactory.getLogger(DefaultLogInterceptor.class);

        log.debug("Log before method call(" + context.getMethod() + ", " + Arrays.toString(context.getParameters()) + ")...");

        long startTime = System.currentTimeMillis();

        // If the target throws, the second message and the elapsed time are never logged.
        Object returnObject = context.proceed();

        log.debug("Log after method call(exec. time=" + (System.currentTimeMillis() - startTime) + " ms., "
                + context.getMethod() + ")...");

        return returnObject;
    }
}
