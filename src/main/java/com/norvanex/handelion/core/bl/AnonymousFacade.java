package com.norvanex.handelion.core.bl;

import com.norvanex.handelion.model.entity.Role;
import com.norvanex.handelion.model.entity.TimeZone;
import com.norvanex.handelion.model.entity.UserAccount;
import com.norvanex.handelion.model.exception.AppException;
import com.norvanex.handelion.presentation.dto.UserRegistrationDTO;

import java.util.List;

import javax.persistence.NoResultException;

/**
 * Facade Interface of not-logged-in parts of application.
 */
public interface AnonymousFacade {
    boolean checkUserName(String userName) throws AppException;
    void registerUser(UserRegistrationDTO user) throws AppException;
    
    /**
     * Gets the ordered time zone list.
     * @return The ordered time zone list.
     */
    List<TimeZone> getTimeZones();

	/**
     * Resets the password of the user with the given user name
	* @throws AppException 
     */
	UserAccount resetPassword(final String email, final String appUrl) throws AppException, NoResultException;
	/**
     * Get the roles which have isPublic field set true
	* @throws AppException 
     */
	List<Role> getPublicRoles() throws AppException;	
}
