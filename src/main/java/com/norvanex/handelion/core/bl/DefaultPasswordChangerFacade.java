/*
 * Lets a logged-in Admin or PasswordChanger change their own password and complete their
 * registration. Both operations start from the current Shiro subject, whose principal's account id
 * is used to reload the UserAccount from the repository. For registration, the reloaded entity
 * goes first to the update workflow and then to the password-change workflow.
 */
package com.norvanex.handelion.core.bl;

import com.norvanex.handelion.core.bl.workflow.UserPasswordChangeWorkflow;
import com.norvanex.handelion.core.bl.workflow.UserUpdateWorkflow;
import com.norvanex.handelion.core.dal.repository.UserAccountRepository;
import com.norvanex.handelion.core.security.Secured;
import com.norvanex.handelion.core.util.AppLogger;
import com.norvanex.handelion.model.entity.UserAccount;
import com.norvanex.handelion.model.exception.AppException;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.apache.deltaspike.core.api.provider.BeanProvider;
import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authz.annotation.Logical;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.apache.shiro.authz.annotation.RequiresRoles;
import org.apache.shiro.subject.Subject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logical.OR means holding either role grants access to every method; changePassword adds a
 * permission check on top.
 */
@AppLogger
@Secured
@RequiresRoles(value = {"Admin", "PasswordChanger"}, logical = Logical.OR)
public class DefaultPasswordChangerFacade implements PasswordChangerFacade {

    @Inject
    private Logger log;
    
    @Inject
    private UserAccountRepository userAccountRepository;
    
    @Inject
    private UserPasswordChangeWorkflow userPasswordChangeWorkflow;
    
    public DefaultPasswordChangerFacade() {
        LoggerFactory.getLogger(DefaultPasswordChangerFacade.class).debug(">>>> Constructor");
    }
    
    @PostConstruct
    public void postConstruct() {
        log.debug(">>>>>>>>>> Post Constructor...");
    }
    
    @Override
    @RequiresPermissions("usr:self:pwd")
    public void changePassword(String password) throws AppException {
        // Acts only on the caller's own account, since no parameter names another user.
        userPasswordChangeWorkflow.changePassword(getCurrentUser(), password);
    }
    
    @Override
    public void completeRegistration(UserAccount user) throws AppException {
    	// Only first name, last name and phone number are copied from the argument onto the stored
    	// account; apart from the password used below, other fields of the argument are ignored.
    	UserAccount dbUser = getCurrentUser();
    	dbUser.setFirstName(user.getFirstName());
    	dbUser.setLastName(user.getLastName());
    	dbUser.setPhoneNumber(user.getPhoneNumber());
        // The profile update runs before the password change, and the current user is fetched
        // again for the latter rather than reusing dbUser.
        this.getUserUpdateWorkflow().update(dbUser);
    	userPasswordChangeWorkflow.changePassword(getCurrentUser(), user.getPassword());
    }
    
    private UserAccount getCurrentUser() throws AppException {        
        Subject currentUser = SecurityUtils.getSubject();        
        // The session principal is cast to UserAccount and only its id is used, so the workflows
        // receive the entity returned by findBy rather than the principal object held by the
        // subject.
        return userAccountRepository.findBy(((UserAccount)currentUser.getPrincipal()).getUserAccountId());
    }
    
    //<editor-fold defaultstate="collapsed" desc="JndiPathProvider">
    protected UserUpdateWorkflow getUserUpdateWorkflow() {
        return BeanProvider.getContextualReference(UserUpdateWorkflow.class, true);
    }
    //</editor-fold>
}
