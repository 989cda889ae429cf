package com.norvanex.handelion.core.util;

import com.norvanex.handelion.model.entity.UserAccount;

import javax.enterprise.context.Dependent;
import javax.enterprise.inject.Produces;

import org.apache.shiro.SecurityUtils;

/**
 * produces the current user, necessary for user scoped bean creation per request
 *
 */
public class UserAccountProducer {

    /**
     * current user of the request, null if there is no subject
     */
    @Produces
    @Dependent
    @Application
    public UserAccount current() {

        // Dependent, so it runs for each injection and may yield null; the cast throws if the
        // principal is not a UserAccount, and an anonymous subject yields null.
        return SecurityUtils.getSubject() != null ? (UserAccount) SecurityUtils.getSubject().getPrincipal() : null;

    }
}
