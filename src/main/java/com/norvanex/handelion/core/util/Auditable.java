/*
 * Interceptor binding that marks a method or type for auditing. It carries the entity type and
 * action that DefaultAuditInterceptor copies into each audit record.
 */
package com.norvanex.handelion.core.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.enterprise.util.Nonbinding;
import javax.interceptor.InterceptorBinding;

/**
 * Defines operation method interceptor (annotation) to create audit.
 *
 */
@Inherited
@InterceptorBinding
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface Auditable {
    // Nonbinding, so any value still binds to the same interceptor.
    @Nonbinding
    String entityType() default "";

    @Nonbinding
    String action() default "";
}
