/*
 * Handles login, logout, password reset and change, registration completion, and role or
 * permission queries through the Shiro Subject of the current request. Both login endpoints log
 * out any already authenticated subject, log in with the given token, and then require the
 * usr:login permission, logging out again and failing if it is missing. The plain login returns
 * the session id as the token, along with roles, their merged permissions and the user id.
 * Password change and registration completion log the subject out after the facade call, so the
 * old token is no longer authenticated. The query endpoints answer false for an unauthenticated
 * subject.
 */
package com.norvanex.handelion.presentation.services;

import com.norvanex.handelion.core.bl.AnonymousFacade;
import com.norvanex.handelion.core.bl.PasswordChangerFacade;
import com.norvanex.handelion.core.bl.UserFacade;
import com.norvanex.handelion.core.security.ResetPasswordToken;
import com.norvanex.handelion.core.util.ProfileValue;
import com.norvanex.handelion.model.entity.Permission;
import com.norvanex.handelion.model.entity.Role;
import com.norvanex.handelion.model.entity.UserAccount;
import com.norvanex.handelion.model.exception.AppException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.enterprise.context.RequestScoped;
import javax.inject.Inject;
import javax.persistence.NoResultException;
import javax.validation.Valid;
import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.apache.shiro.subject.Subject;
import org.slf4j.Logger;

/**
 * Authentication/authorization resource
 */
@Path("/auth")
@RequestScoped
public class AuthResource {

    @Inject
    private UserFacade userFacade;

    @Inject
    private AnonymousFacade anonymousFacade;

    @Inject
    private PasswordChangerFacade passwordChangerFacade;

    @Inject
    private Logger log;

    /**
     * Profile value passed to the password reset facade as the application's base URL.
     */
    @Inject
    @ProfileValue(value = "site.url")
    private String siteUrl;

    @POST
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/login")
    public Response authenticate(UsernamePasswordToken authToken) {
        // Authentication failures, including the usr:login rejection below, become a 403 with the
        // message as body; any other exception becomes a 500 wrapping the exception, so nothing
        // thrown here reaches the exception mapper.
        try {
            // Get the current Subject
            Subject currentUser = SecurityUtils.getSubject();
            // Logging out first ends any earlier session, so the new login does not keep the
            // previous identity.
            if (currentUser.isAuthenticated()) {
                currentUser.logout();
            }
            currentUser.login(authToken);

            log.debug("Current user: " + currentUser.isAuthenticated());

            if (currentUser.isAuthenticated()) {
                // Valid credentials without usr:login are logged out at once, so no session token
                // is handed out.
                if (!currentUser.isPermitted("usr:login")) {
                    currentUser.logout();
                    throw new AuthenticationException("errors_not_permitted_to_login");
                }
                Map<String, Object> jsonObject = new HashMap<>();
                // The token the client gets back is the Shiro session id.
                jsonObject.put("token", currentUser.getSession().getId().toString());

                List<Role> roles = userFacade.getCurrentRoles();
                jsonObject.put("roles", roles.stream().map(Role::getName).collect(Collectors.toList()));

                // Permissions are merged across all roles into a set, so one granted by two roles
                // appears once, as far as Permission's equals and hashCode treat them as equal.
                Set<Permission> aggrPermissions = new HashSet<>();
                for (Role role : roles) {
                    aggrPermissions.addAll(role.getPermissions());
                }
                jsonObject.put("permissions", aggrPermissions);
                // The principal is cast to UserAccount; a different principal type fails the cast
                // and is answered by the generic 500 branch.
                jsonObject.put("currentUserId", ((UserAccount) currentUser.getPrincipal()).getUserAccountId());
                return Response.ok(jsonObject).build();
            } else {
                return Response.status(Response.Status.UNAUTHORIZED).build();
            }
        } catch (AuthenticationException ex) {
            log.debug(ex.getMessage());
            return Response.status(Response.Status.FORBIDDEN).entity(ex.getLocalizedMessage()).build();
        } catch (Exception ex) {
            log.debug(ex.getMessage());
            return Response.serverError().entity(new JsonExceptionWrapper(ex)).build();
        }
    }

    @POST
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/login/resetPassword")
    public Response authenticateResetPassword(ResetPasswordToken authToken) {
   
        // Get the current Subject
        Subject currentUser = SecurityUtils.getSubject();
        // Unlike /login there is no try/catch, so a failed login or the usr:login rejection
        // propagates as an AuthenticationException, which the exception mapper turns into 403.
        if (currentUser.isAuthenticated()) {
           currentUser.logout();
        }       
        currentUser.login(authToken);
        log.debug("Current user: " + currentUser.isAuthenticated());        
        if (currentUser.isAuthenticated()) {
            if (!currentUser.isPermitted("usr:login")) {
                currentUser.logout();
                throw new AuthenticationException("errors_not_permitted_to_login");
            }
            Map<String, String> jsonObject = new HashMap<>();
            jsonObject.put("token", currentUser.getSession().getId().toString());
            // Only the session token is returned, without roles, permissions or user id.
            return Response.ok(jsonObject).build();
        } else {
            return Response.status(Response.Status.UNAUTHORIZED).build();
        }
    }    

    @POST
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/resetPassword/{email}")
    public Response resetPassword(@PathParam("email") String email) throws AppException {
        // A NoResultException from the facade is logged and swallowed, so the response is 200
        // whether or not the email matched; other exceptions propagate.
        try { 
            // base URL of the application from the site.url profile, not from the request's Host
            log.debug(siteUrl);
            anonymousFacade.resetPassword(email, siteUrl);
        } catch (NoResultException e) {
            log.error("reset password: " + e.getMessage());
        }
        return Response.ok().build();
    }

    @PUT
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/password")
    @RequiresPermissions("usr:self:pwd")
    public Response changePassword(@Valid PasswordWrapper passwordWrapper) throws AppException {
        // Runs only after @Valid has checked the wrapper and Shiro has checked usr:self:pwd; the
        // logout that follows ends the session whose token was used.
        passwordChangerFacade.changePassword(passwordWrapper.getPassword());
        // Get the current Subject
        Subject currentUser = SecurityUtils.getSubject();
        currentUser.logout();
        return Response.ok().build();
    }

    @PUT
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/complete")
    @RequiresPermissions("usr:self:pwd")
    public Response completeRegistration(@Valid CompleteRegistration dto) throws AppException {
        // A fresh UserAccount carrying only the four submitted fields; no id or other field is set
        // here.
        UserAccount userToCompleteReg = new UserAccount();
        userToCompleteReg.setPassword(dto.getPassword());
        userToCompleteReg.setFirstName(dto.getFirstName());
        userToCompleteReg.setLastName(dto.getLastName());
        userToCompleteReg.setPhoneNumber(dto.getPhoneNumber());
        passwordChangerFacade.completeRegistration(userToCompleteReg);
        // Get the current Subject
        Subject currentUser = SecurityUtils.getSubject();
        currentUser.logout();
        return Response.ok().build();
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/logout")
    public Response logout() {
        try {
            Subject currentUser = SecurityUtils.getSubject();
            // Logout is skipped for an unauthenticated subject, so calling it without a session
            // still returns 200.
            if (currentUser.isAuthenticated()) {
                currentUser.logout();
            }
        } catch (Exception ex) {
            log.debug(ex.getMessage());
            return Response.serverError().entity(new JsonExceptionWrapper(ex)).build();
        }
        return Response.ok().build();
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/role")
    public Response getRoles() throws AppException {
        // Returns the facade's public roles rather than the full role list.
        return Response.ok().entity(anonymousFacade.getPublicRoles()).build();
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/permission/{permission}")
    public Response isPermitted(@PathParam("permission") String permission) {
        try {
            Subject currentUser = SecurityUtils.getSubject();
            // An unauthenticated subject gets false without the permission being evaluated.
            if (currentUser.isAuthenticated()) {
                return Response.ok(currentUser.isPermitted(permission)).build();
            } else {
                return Response.ok(false).build();
            }
        } catch (Exception ex) {
            log.debug(ex.getMessage());
            return Response.serverError().entity(new JsonExceptionWrapper(ex)).build();
        }
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/role/{role}")
    public Response hasRole(@PathParam("role") String role) {
        try {
            Subject currentUser = SecurityUtils.getSubject();
            if (currentUser.isAuthenticated()) {
                return Response.ok(currentUser.hasRole(role)).build();
            } else {
                return Response.ok(false).build();
            }
        } catch (Exception ex) {
            log.debug(ex.getMessage());
            return Response.serverError().entity(new JsonExceptionWrapper(ex)).build();
        }
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/touch")
    public Response touchSession() {
        return Response.ok().build();
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/isSessionActive")
    public Response isSessionActive() {
        final Subject currentUser = SecurityUtils.getSubject();
        // True only for an authenticated subject that has Admin or lacks PasswordChanger; a
        // subject with only PasswordChanger gets false, one with both Admin and PasswordChanger
        // gets true.
        return Response.ok(SecurityUtils.getSubject().isAuthenticated() && (currentUser.hasRole("Admin")
                || !currentUser.hasRole("PasswordChanger"))).build();
    }

    /**
     * Password-change body: at least 8 characters, drawn only from letters, digits and the listed
     * symbols.
     */
    private static class PasswordWrapper {

        @Size(min = 8)
        @Pattern(regexp = "[A-Za-z0-9\\!\\@\\#\\$\\%\\^\\&\\*\\(\\)\\-\\+\\_\\=\\?]+", message = "Invalid password, allowed symbols are: 'A-Z', 'a-z', '0-9', '!@#$%^&*()-+_=?'")
        private String password;

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

    }

    /**
     * Registration-completion body; the password has the same rules as PasswordWrapper.
     */
    private static class CompleteRegistration {

        @Size(min = 8)
        @Pattern(regexp = "[A-Za-z0-9\\!\\@\\#\\$\\%\\^\\&\\*\\(\\)\\-\\+\\_\\=\\?]+", message = "Invalid password, allowed symbols are: 'A-Z', 'a-z', '0-9', '!@#$%^&*()-+_=?'")
        private String password;
        /**
         * Letters only, so names with spaces, hyphens or accented letters, such as "Anne-Marie",
         * are rejected.
         */
        @Pattern(regexp = "[A-Za-z]+", message = "Invalid first name, allowed symbols are: 'A-Z', 'a-z'")
        private String firstName;
        @Pattern(regexp = "[A-Za-z]+", message = "Invalid last name, allowed symbols are: 'A-Z', 'a-z'")
        private String lastName;
        /**
         * Must start with +, then three digits optionally in parentheses, optional whitespace,
         * then one or more digits; "+(123) 4567890" and "+1234567890" both match.
         */
        @Pattern(regexp = "\\+\\(?[0-9]{3}\\)?\\s*[0-9]+", message = "Invalid phone number, allowed symbols are: '0-9', '+()', allowed formats are: +xxx xxxxxxxx, +(xxx) xxxxxxxx")
        private String phoneNumber;

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getFirstName() {
            return firstName;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }
        
        public String getPhoneNumber() {
            return phoneNumber;
        }       
        
        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

    }

}
