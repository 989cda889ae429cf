/*
 * CDI interceptor bound by Secured that runs Shiro's role and permission checks for the current
 * subject before the intercepted call. A failed check becomes a SecurityAppException with a fixed
 * message key, and the call never reaches the bean.
 */
package com.norvanex.handelion.core.security;

import com.norvanex.handelion.model.exception.SecurityAppException;

import java.lang.reflect.Method;

import javax.interceptor.AroundInvoke;
import javax.interceptor.Interceptor;
import javax.interceptor.InvocationContext;

import org.apache.shiro.authz.AuthorizationException;
import org.apache.shiro.authz.aop.PermissionAnnotationHandler;
import org.apache.shiro.authz.aop.RoleAnnotationHandler;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.apache.shiro.authz.annotation.RequiresRoles;

/**
 * Asserts the Shiro role and permission rules of a Secured bean: each is taken from the method,
 * else from its class.
 */
@Interceptor
@Secured
public class DefaultSecuredInterceptor {

    /**
     * The handlers are shared by all calls and check whichever Shiro subject is bound to the
     * calling thread.
     */
    private final RoleAnnotationHandler roleHandler = new RoleAnnotationHandler();

    private final PermissionAnnotationHandler permissionHandler = new PermissionAnnotationHandler();

    @AroundInvoke
    public Object secure(final InvocationContext context) throws Exception {
        Method method = context.getMethod();
        // Roles and permissions are resolved independently. A method that declares only
        // RequiresRoles is still checked against a RequiresPermissions on its declaring class.
        RequiresRoles roles = method.isAnnotationPresent(RequiresRoles.class)
                ? method.getAnnotation(RequiresRoles.class)
                : method.getDeclaringClass().getAnnotation(RequiresRoles.class);
        RequiresPermissions permissions = method.isAnnotationPresent(RequiresPermissions.class)
                ? method.getAnnotation(RequiresPermissions.class)
                : method.getDeclaringClass().getAnnotation(RequiresPermissions.class);
        try {
            if (roles != null) {
                // Roles are checked before permissions, and both must pass.
                roleHandler.assertAuthorized(roles);
            }
            if (permissions != null) {
                permissionHandler.assertAuthorized(permissions);
            }
        } catch (AuthorizationException ex) {
            // UnauthenticatedException is also an AuthorizationException, so an unauthenticated
            // caller gets the same key. Shiro's own message is not kept.
            throw new SecurityAppException("error_role_not_allowed");
        }
        // Exceptions thrown by the target method pass through unchanged.
        return context.proceed();
    }
}
