/*
 * Declares the admin-side contract for user accounts: account lifecycle changes, paged listing
 * mapped to list-item DTOs, and report output to a stream the caller supplies. Every method except
 * the listing method declares AppException.
 */
package com.norvanex.handelion.core.bl;

import com.norvanex.handelion.model.entity.UserAccount;
import com.norvanex.handelion.model.exception.AppException;
import com.norvanex.handelion.model.filter.UserAccountListFilter;
import com.norvanex.handelion.model.reference.ReportType;
import com.norvanex.handelion.model.utils.ResultList;
import com.norvanex.handelion.presentation.dto.UserListItemDTO;
import com.norvanex.handelion.presentation.dto.UserRegistrationDTO;

import java.io.OutputStream;

/**
 * Facade Interface of admin module.
 */
public interface AdminFacade {
    UserAccount createUser(UserRegistrationDTO user) throws AppException;
    UserAccount updateUser(UserAccount user) throws AppException;
    /**
     * Takes the account's id rather than the entity.
     */
    void removeUser(Long userAccountId) throws AppException;
    
    /**
     * Gets the next page of list items based on given criteria.
     * @param filter
     * @return
     */
    ResultList<UserListItemDTO> getUserList(UserAccountListFilter filter);
    
    /**
     * Writes into a stream the caller supplies; in the default implementation the type goes
     * unchanged to the report service.
     */
    void generateUserAccountsReportToOutputStream(OutputStream outputStream, ReportType type) throws AppException;
    void updateUserRegistration() throws AppException;
}
