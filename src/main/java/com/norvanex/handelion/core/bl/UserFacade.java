/*
 * Declares the user and business-account operations that DefaultUserFacade implements. In that
 * implementation, each call passes role, permission and, where another user is targeted,
 * business-account checks before reaching repositories or workflows.
 */
package com.norvanex.handelion.core.bl;

import com.norvanex.handelion.model.entity.BusinessAccount;
import com.norvanex.handelion.model.entity.Role;
import com.norvanex.handelion.model.entity.TimeZone;
import com.norvanex.handelion.model.entity.UserAccount;
import com.norvanex.handelion.model.exception.AppException;
import com.norvanex.handelion.model.filter.UserAccountListFilter;
import com.norvanex.handelion.model.reference.UserRole;
import com.norvanex.handelion.model.utils.ResultList;
import com.norvanex.handelion.presentation.dto.ChangePasswordDTO;
import com.norvanex.handelion.presentation.dto.UserListItemDTO;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

public interface UserFacade {
    /**
     * Returns one page of users mapped to list DTOs, together with the filter's ordering and
     * paging and the total item and page counts.
     */
    ResultList<UserListItemDTO> getUserList(UserAccountListFilter filter) throws AppException;

    void changeUserPassword(ChangePasswordDTO dto) throws AppException;

    UserAccount getCurrentUser() throws AppException;

    List<Role> getCurrentRoles() throws AppException;

    List<Role> getRoles() throws AppException;

    UserAccount updateCurrentUser(UserAccount userAccount) throws AppException;

    /**
     * A null role list skips role assignment; the implementation applies a list only when the
     * target is not the caller.
     */
    UserAccount updateUser(UserAccount userAccount, List<UserRole> roles) throws AppException;

    void disableCurrentUser() throws AppException;

    void disableUser(long userId) throws AppException;

    void enableUser(long userId) throws AppException;

    BusinessAccount getCurrentBusinessAccount() throws AppException;

    BusinessAccount updateCurrentBusinessAccount(BusinessAccount businessAccount) throws AppException;

    /**
     * May return null when the current business account has no stored image filename.
     */
    URL getCurrentBusinessAccountImageUrl() throws AppException;

    /**
     * The implementation ignores a null stream or filename instead of rejecting it.
     */
    void updateCurrentBusinessAccountImage(InputStream stream, int imageSizeBytes, String filename) throws AppException;

    List<TimeZone> getTimeZones();
}
