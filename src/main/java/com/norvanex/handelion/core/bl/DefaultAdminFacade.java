/*
 * Implements the admin facade by delegating account creation, update and removal to workflow beans
 * looked up on each call. Listing goes to the user account repository, and report output goes to
 * the report application service. Listing results are converted from entities to list-item DTOs
 * while keeping the repository's paging totals. One method drives a container-provided
 * UserTransaction directly and joins the injected EntityManager to it.
 */
package com.norvanex.handelion.core.bl;

import com.norvanex.handelion.core.bl.appservice.ReportAppService;
import com.norvanex.handelion.core.bl.workflow.UserCreateWorkflow;
import com.norvanex.handelion.core.bl.workflow.UserRemoveWorkflow;
import com.norvanex.handelion.core.bl.workflow.UserUpdateWorkflow;
import com.norvanex.handelion.core.dal.repository.UserAccountRepository;
import com.norvanex.handelion.core.security.Secured;
import com.norvanex.handelion.core.util.AppLogger;
import com.norvanex.handelion.model.data.ReportData;
import com.norvanex.handelion.model.data.UserAccountData;
import com.norvanex.handelion.model.data.UserAccountsReportData;
import com.norvanex.handelion.model.entity.UserAccount;
import com.norvanex.handelion.model.exception.AppException;
import com.norvanex.handelion.model.filter.UserAccountListFilter;
import com.norvanex.handelion.model.reference.Report;
import com.norvanex.handelion.model.reference.ReportType;
import com.norvanex.handelion.model.utils.ResultList;
import com.norvanex.handelion.presentation.dto.UserListItemDTO;
import com.norvanex.handelion.presentation.dto.UserRegistrationDTO;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;
import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.transaction.Status;
import javax.transaction.UserTransaction;

import org.apache.deltaspike.core.api.provider.BeanProvider;
import org.apache.shiro.authz.annotation.Logical;
import org.apache.shiro.authz.annotation.RequiresRoles;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * With a single role named, Logical.OR has the same effect as AND: the Admin role is required.
 */
@AppLogger
@Secured
@RequiresRoles(value = "Admin", logical = Logical.OR)
public class DefaultAdminFacade implements AdminFacade {

    @Inject
    private Logger log;
    
    @Inject
    private UserAccountRepository userRepository;
    
    @Inject
    private ReportAppService reportAppService;
    
    /**
     * Container-managed transaction handle injected as a resource; only updateUserRegistration
     * uses it.
     */
    @Resource
    private UserTransaction tx;   
    
    /**
     * Joined to tx inside updateUserRegistration when it is not already joined.
     */
    @Inject
    private EntityManager em;
    
    public DefaultAdminFacade() {
        // Uses a static logger because the injected log field is still null while the constructor
        // runs; field injection happens after construction.
        LoggerFactory.getLogger(AdminFacade.class).debug(">>>> Constructor");
    }
    
    @PostConstruct
    public void postConstruct() {
    	
        // Injection has completed by this point, so the injected logger is usable.
        log.debug(">>>>>>>>>> Post Constructor...");
    }
    
    @Override
    public UserAccount createUser(UserRegistrationDTO user) throws AppException {
        // The workflow is resolved afresh on every call through the lookup helpers below, not held
        // in a field.
        return this.getUserCreateWorkflow().create(user);
    }
    
    @Override
    public UserAccount updateUser(UserAccount user) throws AppException {
        return this.getUserUpdateWorkflow().update(user);
    }
    
    @Override
    @RequiresRoles("Admin")
    public void removeUser(Long userId) throws AppException {
        this.getUserRemoveWorkflow().remove(userId);
    }

    @Override
    @RequiresRoles("Admin")
    public ResultList<UserListItemDTO> getUserList(UserAccountListFilter filter) {
        // Paging and ordering come from the filter itself; the result carries one page of entities
        // plus total item and page counts.
        ResultList<UserAccount> userList = userRepository.getByFilter(filter, null);
        // Order and page properties are copied from the request filter, while the totals come from
        // the repository result, so the DTO page reports the same counts as the entity page.
        return new ResultList<UserListItemDTO>(
                UserListItemDTO.valueOf(userList.getResult()),
                filter.getOrderBy(),
                filter.getPageProperties(),
                userList.getTotalItemCount(),
                userList.getTotalPageCount());
    }

    @Override
    @RequiresRoles("Admin")
    public void generateUserAccountsReportToOutputStream(OutputStream outputStream, ReportType reportType) 
            throws AppException {
        Collection<ReportData> reportDataCollection = new ArrayList<ReportData>(50);
        
        UserAccountsReportData repData = new UserAccountsReportData();
        List<UserAccountData> users = new ArrayList<UserAccountData>(2);
        UserAccountData user = new UserAccountData();
        user.setUserName("testUserName");
        user.setFirstName("testFirstName");
        user.setLastName("testLastName");
        user.setEmail("testEmail");
        users.add(user);
        repData.setUsers(users);
        reportDataCollection.add(repData);
        
        // The assembled report data collection goes to the report service under
        // Report.USER_ACCOUNTS, together with the caller's stream and report type.
        reportAppService.generateReportToOutputStream(Report.USER_ACCOUNTS, 
            reportDataCollection, 
            outputStream, 
            reportType);
    }
    
    @Override
    @RequiresRoles("Admin")
    public void updateUserRegistration() throws AppException {
        userRepository.findAll();
        try {
            // Begins a bean-managed transaction and joins the EntityManager to it; the
            // isJoinedToTransaction check avoids joining a second time.
            tx.begin();
            if (!em.isJoinedToTransaction()) {
                em.joinTransaction();
            }
            tx.commit();
        } catch (Exception ex) {
            // Any failure from begin, join or commit is logged by message and rethrown as
            // AppException, keeping the original cause.
            log.error(ex.getMessage());
            throw new AppException("updateUserRegistration update exception", ex);
        } finally {
            try {
                // After a successful commit the status is no longer active, so rollback runs only
                // when the transaction was begun but commit did not complete. Errors here are
                // logged and not thrown, so they cannot replace the AppException from the catch
                // block.
                if (tx.getStatus() == Status.STATUS_ACTIVE) {
                    log.debug("Rolling back transactions");
                    tx.rollback();
                }
            } catch (Exception ex1) {
                log.error("updateUserRegistration exception", ex1);
            }
        }
    }
        
    //<editor-fold defaultstate="collapsed" desc="JndiPathProvider">
    
    private UserCreateWorkflow getUserCreateWorkflow() {
        // Passing true makes the DeltaSpike lookup optional, so it returns null instead of
        // throwing when no matching bean exists.
        return BeanProvider.getContextualReference(UserCreateWorkflow.class, true);
    }
    
    private UserUpdateWorkflow getUserUpdateWorkflow() {
        return BeanProvider.getContextualReference(UserUpdateWorkflow.class, true);
    }
    
    private UserRemoveWorkflow getUserRemoveWorkflow() {
        return BeanProvider.getContextualReference(UserRemoveWorkflow.class, true);
    }

        
    //</editor-fold>
}
