/*
 * Interceptor binding that marks a method or type as a traced user operation, kept at runtime and
 * inherited by subclasses. Its operation value is nonbinding, so marks with different operations
 * all select the same interceptors.
 */
package com.norvanex.handelion.core.util;

import com.norvanex.handelion.model.reference.UserOperationStatistics;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.enterprise.util.Nonbinding;
import javax.interceptor.InterceptorBinding;

@InterceptorBinding
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
@Inherited
public @interface UserOperationTracer {

    // Operation recorded for the marked call, NEW_TEMPLATE when omitted.
    @Nonbinding
    UserOperationStatistics value() default UserOperationStatistics.NEW_TEMPLATE;

}
