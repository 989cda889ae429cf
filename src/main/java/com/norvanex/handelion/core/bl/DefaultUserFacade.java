/*
 * Implements the account operations: listing, reading and updating users, enabling and disabling
 * them, and reading or changing the caller's business account and its image. Every operation
 * starts from the Shiro subject of the current request, whose principal is cast to UserAccount and
 * whose id is used to reload the stored account. Checks run in layers: class-level roles, then
 * method-level permissions, then, for operations on another user, an explicit business-account
 * match that Admins skip. Writes are handed to workflow beans, and most collaborators are looked
 * up through DeltaSpike on each call rather than injected.
 */
package com.norvanex.handelion.core.bl;

import com.norvanex.handelion.core.bl.appservice.ReportAppService;
import com.norvanex.handelion.core.bl.workflow.BusinessAccountUpdateWorkflow;
import com.norvanex.handelion.core.bl.workflow.UserDisableWorkflow;
import com.norvanex.handelion.core.bl.workflow.UserRegistrationWorkflow;
import com.norvanex.handelion.core.bl.workflow.UserUpdateWorkflow;
import com.norvanex.handelion.core.dal.repository.AddressRepository;
import com.norvanex.handelion.core.dal.repository.BlobRepository;
import com.norvanex.handelion.core.dal.repository.BusinessAccountRepository;
import com.norvanex.handelion.core.dal.repository.PermissionRepository;
import com.norvanex.handelion.core.dal.repository.ProfileRepository;
import com.norvanex.handelion.core.dal.repository.RoleRepository;
import com.norvanex.handelion.core.dal.repository.TimeZoneRepository;
import com.norvanex.handelion.core.dal.repository.UserAccountRepository;
import com.norvanex.handelion.core.security.Secured;
import com.norvanex.handelion.core.util.AppLogger;
import com.norvanex.handelion.model.entity.BusinessAccount;
import com.norvanex.handelion.model.entity.Role;
import com.norvanex.handelion.model.entity.TimeZone;
import com.norvanex.handelion.model.entity.UserAccount;
import com.norvanex.handelion.model.exception.AppException;
import com.norvanex.handelion.model.exception.NotFoundAppException;
import com.norvanex.handelion.model.exception.SecurityAppException;
import com.norvanex.handelion.model.filter.UserAccountListFilter;
import com.norvanex.handelion.model.reference.ProfileCategory;
import com.norvanex.handelion.model.reference.UserRole;
import com.norvanex.handelion.model.utils.ResultList;
import com.norvanex.handelion.presentation.dto.ChangePasswordDTO;
import com.norvanex.handelion.presentation.dto.UserListItemDTO;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

import org.apache.deltaspike.core.api.provider.BeanProvider;
import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authz.annotation.Logical;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.apache.shiro.authz.annotation.RequiresRoles;
import org.apache.shiro.subject.Subject;
import org.slf4j.Logger;

/**
 * Because of Logical.OR, a caller needs only one of the three roles; methods carrying
 * RequiresPermissions add their own permission requirement on top of this.
 */
@AppLogger
@Secured
@RequiresRoles(value = {"Admin", "Investor", "TBO"}, logical = Logical.OR)
public class DefaultUserFacade implements UserFacade {
    @Inject
    private Logger log;

    @Inject
    private UserAccountRepository userAccountRepository;
    
    // Only changeUserPassword uses this injected workflow; the other workflows are fetched per
    // call through the protected getters at the end of the class.
    @Inject
    private UserRegistrationWorkflow userRegistrationWorkflow;
    
    // Either permission is enough. The repository receives the caller's business account id
    // alongside the filter. The entity page is mapped to DTOs, while the filter's ordering and
    // paging and the repository's total counts are carried over unchanged.
    @RequiresPermissions(value = { "usr:view", "usr:edit" }, logical = Logical.OR)
    public ResultList<UserListItemDTO> getUserList(UserAccountListFilter filter) throws AppException {
        Long businessAccountId = getCurrentUser().getBusinessAccountId();
        ResultList<UserAccount> userList = userAccountRepository.getByFilter(filter, businessAccountId);
        return new ResultList<UserListItemDTO>(UserListItemDTO.valueOf(userList.getResult()), filter.getOrderBy(), filter.getPageProperties(), userList.getTotalItemCount(), userList.getTotalPageCount());
    }

    // Reloads the account from the repository by the principal's id, so the result reflects stored
    // data rather than the principal object itself. It requires an authenticated subject whose
    // principal is a UserAccount; otherwise the cast or the id access fails.
    public UserAccount getCurrentUser() throws AppException {
        Subject currentUser = SecurityUtils.getSubject();
        return userAccountRepository.findBy(((UserAccount) currentUser.getPrincipal()).getUserAccountId());
    }

    // Loads the account with its roles, then attaches each role's permissions with one repository
    // query per role, so the returned roles carry both levels.
    public List<Role> getCurrentRoles() throws AppException {
        List<Role> roles = userAccountRepository.getByIdWithRoles(((UserAccount) SecurityUtils.getSubject().getPrincipal()).getUserAccountId()).getRoles();
        PermissionRepository permissionRepository = BeanProvider.getContextualReference(PermissionRepository.class, true);
        for (Role role : roles) {
            role.setPermissions(permissionRepository.getByRole(role.getRoleId()));
        }
        return roles;
    }

    public List<Role> getRoles() throws AppException {
        return getRoleRepository().findAllOrderByNameAsc();
    }

    // Both ids are overwritten from the stored current user, so any ids the caller put in the
    // argument are ignored and the update targets the caller's own account and business account.
    @RequiresPermissions("usr:self:edit")
    public UserAccount updateCurrentUser(UserAccount userAccount) throws AppException {
        if (userAccount == null) {
            throw new AppException("Can't update empty user");
        }
        UserAccount currentUser = getCurrentUser();
        userAccount.setUserAccountId(currentUser.getUserAccountId());
        userAccount.setBusinessAccountId(currentUser.getBusinessAccountId());
        return getUserUpdateWorkflow().update(userAccount);
    }

    @RequiresPermissions("usr:edit")
    public UserAccount updateUser(UserAccount userAccount, List<UserRole> roles) throws AppException {
        if (userAccount == null) {
            throw new AppException("Can't update empty user");
        }
        // This runs before the lookup. For non-Admins it already throws NotFoundAppException for
        // an unknown id, while Admins reach the null check below.
        checkUserBusinessAccountAuthorization(userAccount.getUserAccountId());
        UserAccount dbUser = userAccountRepository.findBy(userAccount.getUserAccountId());
        if (dbUser == null) {
            throw new NotFoundAppException("User not found");
        }
        // The time zone is taken from the stored user, so this path cannot change it.
        userAccount.setTimeZoneId(dbUser.getTimeZoneId());

        UserAccount currentUser = getCurrentUser();
        // Roles are replaced only when editing someone else and a list was given. With a null
        // list, or when editing oneself, the argument's roles are left as the caller sent them. An
        // empty list sets an empty role list.
        if (!currentUser.getUserAccountId().equals(userAccount.getUserAccountId()) && roles != null) {
            RoleRepository roleRepository = getRoleRepository();
            List<Role> dbRoles = new ArrayList<>(roles.size());
            boolean currentIsAdmin = SecurityUtils.getSubject().hasRole(UserRole.Admin.name());
            for (UserRole role : roles) {
                // The check runs per entry before setRoles, so a list containing Admin from a
                // non-Admin throws and no roles from that list are applied.
                if (role == UserRole.Admin && !currentIsAdmin) {
                    throw new SecurityAppException("Only an administrator can assign the Admin role");
                }
                dbRoles.add(roleRepository.findByName(role));
            }
            userAccount.setRoles(dbRoles);
        }
        return getUserUpdateWorkflow().update(userAccount);
    }

    // This calls disable on the caller's own id, while disableUser below calls disableOther after
    // the business-account check.
    @RequiresPermissions("usr:self:edit")
    public void disableCurrentUser() throws AppException {
        UserAccount currentUser = getCurrentUser();
        UserDisableWorkflow disableWorkflow = BeanProvider.getContextualReference(UserDisableWorkflow.class, true);
        disableWorkflow.disable(currentUser.getUserAccountId());
    }

    // Disabling and enabling another user both require the same usr:enable permission.
    @RequiresPermissions("usr:enable")
    public void disableUser(long userId) throws AppException {
        checkUserBusinessAccountAuthorization(userId);
        UserDisableWorkflow disableWorkflow = BeanProvider.getContextualReference(UserDisableWorkflow.class, true);
        disableWorkflow.disableOther(userId);
    }

    @RequiresPermissions("usr:enable")
    public void enableUser(long userId) throws AppException {
        checkUserBusinessAccountAuthorization(userId);
        UserDisableWorkflow disableWorkflow = BeanProvider.getContextualReference(UserDisableWorkflow.class, true);
        disableWorkflow.enable(userId);
    }
    
    @RequiresPermissions("ba:self:view")
    public BusinessAccount getCurrentBusinessAccount() throws AppException {
        Subject currentUser = SecurityUtils.getSubject();
        return getBusinessAccountRepository().findBy(((UserAccount) currentUser.getPrincipal()).getBusinessAccountId());
    }

    // A null argument is reported as NotFoundAppException. The id is forced to the caller's
    // business account, so the argument cannot redirect the update to another account.
    @RequiresPermissions("ba:self:edit")
    public BusinessAccount updateCurrentBusinessAccount(BusinessAccount businessAccount) throws AppException {
        if (businessAccount == null) {
            throw new NotFoundAppException("BusinessAccount not found");
        }
        businessAccount.setBusinessAccountId(getCurrentUser().getBusinessAccountId());
        return getBusinessAccountUpdateWorkflow().update(businessAccount);
    }

    // Returns null when no image filename is stored. Otherwise the bucket name comes from the
    // first active S3 profile entry named bucket at the current time, and an empty profile list
    // makes get(0) throw. The key uses the same business-account/ prefix as the upload, and the
    // lifetime argument 60L*24*7 evaluates to 10080.
    @RequiresPermissions("ba:self:view")
    public URL getCurrentBusinessAccountImageUrl() throws AppException {
        if (getCurrentBusinessAccount().getImageFilename() == null) {
            return null;
        }
        return getBlobRepository().getPresignedUrl(getProfileRepository().getActive("bucket", ProfileCategory.S3, new Date()).get(0).getValue(),
                "business-account/" + getCurrentBusinessAccount().getImageFilename(), 60L*24*7);
    }

    // A null stream or filename makes this a silent no-op. The filename is stored on the entity,
    // and the object key built with the business-account/ prefix must match the one
    // getCurrentBusinessAccountImageUrl reads back.
    @RequiresPermissions("ba:self:edit")
    public void updateCurrentBusinessAccountImage(InputStream stream, int imageSizeBytes, String filename) throws AppException {
        if (stream == null || filename == null) {
            return;
        }
        BusinessAccount businessAccount = getCurrentBusinessAccount();
        businessAccount.setImageFilename(filename);
        getBusinessAccountUpdateWorkflow().update(businessAccount, "business-account/" + filename, stream, imageSizeBytes);
    }

    @Override
    public List<TimeZone> getTimeZones() {
        return BeanProvider.getContextualReference(TimeZoneRepository.class, true).getOrderedByDisplayName();
    }
    
    // Admins may act on users of any business account and return at once. Everyone else must name
    // an existing user whose business account id equals their own; otherwise NotFoundAppException
    // or SecurityAppException is thrown.
    private void checkUserBusinessAccountAuthorization(long userId) throws AppException {
        if (SecurityUtils.getSubject().hasRole(UserRole.Admin.name())) {
            return;
        }
        UserAccount currentUser = getCurrentUser();
        BusinessAccount businessAccount = getCurrentBusinessAccount();
        UserAccount user = userAccountRepository.findBy(userId);
        if (user == null) {
            throw new NotFoundAppException("User not found");
        }
        if (!Objects.equals(user.getBusinessAccountId(), currentUser.getBusinessAccountId())) {
            throw new SecurityAppException("Your business account doesn't match with user business account");
        }
    }

    // Delegates directly to the injected registration workflow with the DTO as given.
    @Override
    @RequiresPermissions("usr:self:edit")
    public void changeUserPassword(ChangePasswordDTO dto) throws AppException {
        userRegistrationWorkflow.changeUserPassword(dto);
    }

    // Each getter performs a fresh contextual lookup on every call. Because they are protected, a
    // subclass can override them to supply other beans.
    protected AddressRepository getAddressRepository() {
        return BeanProvider.getContextualReference(AddressRepository.class, true);
    }

    protected BusinessAccountRepository getBusinessAccountRepository() {
        return BeanProvider.getContextualReference(BusinessAccountRepository.class, true);
    }

    protected RoleRepository getRoleRepository() {
        return BeanProvider.getContextualReference(RoleRepository.class, true);
    }

    protected BlobRepository getBlobRepository() {
        return BeanProvider.getContextualReference(BlobRepository.class, true);
    }

    protected UserUpdateWorkflow getUserUpdateWorkflow() {
        return BeanProvider.getContextualReference(UserUpdateWorkflow.class, true);
    }

    protected BusinessAccountUpdateWorkflow getBusinessAccountUpdateWorkflow() {
        return BeanProvider.getContextualReference(BusinessAccountUpdateWorkflow.class, true);
    }

    protected ReportAppService getReportAppService() {
        return BeanProvider.getContextualReference(ReportAppService.class, true);
    }
    
    protected ProfileRepository getProfileRepository() {
        return BeanProvider.getContextualReference(ProfileRepository.class, true);
    }

}
