/*
 * Implements the not-logged-in facade: user-name checks, time zones and public roles come from
 * repositories, while password reset and registration go to workflows. Some collaborators are
 * injected as fields, and others are looked up through DeltaSpike's BeanProvider on each call.
 * Unlike the admin and password-changer facades, it carries no Secured or role annotation.
 */
package com.norvanex.handelion.core.bl;

import com.norvanex.handelion.core.bl.workflow.UserCreateWorkflow;
import com.norvanex.handelion.core.bl.workflow.UserRegistrationWorkflow;
import com.norvanex.handelion.core.dal.repository.RoleRepository;
import com.norvanex.handelion.core.dal.repository.TimeZoneRepository;
import com.norvanex.handelion.core.dal.repository.UserAccountRepository;
import com.norvanex.handelion.core.util.AppLogger;
import com.norvanex.handelion.model.entity.Role;
import com.norvanex.handelion.model.entity.TimeZone;
import com.norvanex.handelion.model.entity.UserAccount;
import com.norvanex.handelion.model.exception.AppException;
import com.norvanex.handelion.presentation.dto.UserRegistrationDTO;

import java.util.List;

import javax.inject.Inject;
import javax.persistence.NoResultException;

import org.apache.deltaspike.core.api.provider.BeanProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@AppLogger
public class DefaultAnonymousFacade implements AnonymousFacade {

    @Inject
    private Logger log;
    
    @Inject
    private UserAccountRepository userAccountRepository;

    @Inject
    private RoleRepository roleRepository;
    
    @Inject
    private UserRegistrationWorkflow userRegistrationWorkflow;
    
    public DefaultAnonymousFacade() {
        LoggerFactory.getLogger(DefaultAnonymousFacade.class).debug(">>>> Constructor");
    }
    
    @Override
    public boolean checkUserName(String userName) throws AppException {
        try{
            // A lookup that finds nothing may return null or throw NoResultException; both cases
            // give false, so true means the name is already taken.
            UserAccount user = userAccountRepository.getByUserName(userName);
            return (user != null);
        }catch(NoResultException ex){
            return false;
        }
    }

    @Override
    public void registerUser(UserRegistrationDTO user) throws AppException {
        // Registration is handed to the injected workflow without further checks here.
        this.userRegistrationWorkflow.registerUserAccount(user);
    }

    @Override
	public UserAccount resetPassword(final String email, final String appUrl)
			throws AppException, NoResultException {
		// The email argument is passed to getByUserName, so it is matched against user names. A
		// NoResultException from that lookup propagates to the caller, as the signature declares.
		return BeanProvider.getContextualReference(UserCreateWorkflow.class, true).resetPassword(
				userAccountRepository.getByUserName(email),
				appUrl);
	}

    @Override
    public List<TimeZone> getTimeZones() {
        // The repository is resolved on each call, and the list comes back in whatever order
        // getOrderedByUtc applies.
        return BeanProvider.getContextualReference(TimeZoneRepository.class, true).getOrderedByUtc();
    }
    
	// <editor-fold defaultstate="collapsed" desc="JndiPathProvider">
    protected UserAccountRepository getUserAccountRepository() {
        return BeanProvider.getContextualReference(UserAccountRepository.class, true);
    }
    
	@Override
	public List<Role> getPublicRoles() throws AppException {
		// The repository is obtained through the getter below rather than the injected field; the
		// true argument is the isPublic value the query matches.
		return this.getRoleRepository().findByIsPublicEqualOrderByNameAsc(true);
	}
	
	//<editor-fold defaultstate="collapsed" desc="JndiPathProvider">
    protected RoleRepository getRoleRepository() {
        return BeanProvider.getContextualReference(RoleRepository.class, true);
    }
	
	//</editor-fold>
}
