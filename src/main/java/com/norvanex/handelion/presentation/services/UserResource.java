/*
 * Exposes account operations under "user": reading and updating the current user, updating,
 * enabling and disabling other users, listing, password change and invitation. Each endpoint that
 * returns account data passes the DTO through the builder qualified "decrypted", together with the
 * injected encryption strategy, and sends the builder's result instead of the raw DTO. The facades
 * do the work. AppExceptions propagate to the caller, except in getCurrentUserAccount, which turns
 * them into status codes.
 */
package com.norvanex.handelion.presentation.services;

import com.norvanex.handelion.core.bl.AdminFacade;
import com.norvanex.handelion.core.bl.UserFacade;
import com.norvanex.handelion.core.bl.builder.BeanSecuredBuilder;
import com.norvanex.handelion.core.security.EncryptionStrategy;
import com.norvanex.handelion.core.util.ProfileValue;
import com.norvanex.handelion.model.entity.UserAccount;
import com.norvanex.handelion.model.exception.AppException;
import com.norvanex.handelion.model.filter.UserAccountListFilter;
import com.norvanex.handelion.model.utils.ResultList;
import com.norvanex.handelion.presentation.dto.ChangePasswordDTO;
import com.norvanex.handelion.presentation.dto.UserAccountDTO;
import com.norvanex.handelion.presentation.dto.UserListItemDTO;
import com.norvanex.handelion.presentation.dto.UserRegistrationDTO;

import java.util.stream.Collectors;

import javax.enterprise.context.RequestScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.validation.Valid;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.shiro.SecurityUtils;
import org.slf4j.Logger;

@Path("user")
@RequestScoped
public class UserResource {

    @Inject
    private UserFacade userFacade;

    @Inject
    private AdminFacade adminFacade;

    @Inject
    private Logger log;

    @Inject
    private EncryptionStrategy encryptionStrategy;

    @Inject
    @Named("decrypted")
    private BeanSecuredBuilder beanDecryptedBuilder;

    /**
     * Holds the base URL read from the "site.url" profile value; registerUserAccount copies it
     * into each invitation.
     */
    @Inject
    @ProfileValue(value = "site.url")
    private String siteUrl;

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getCurrentUserAccount() throws AppException {
        try {
            // The builder's build result is cast back to UserAccountDTO before it is sent.
            UserAccountDTO currentUser = (UserAccountDTO) beanDecryptedBuilder.withBean(UserAccountDTO.valueOf(userFacade.getCurrentUser())).
                withEncryptionStrategy(encryptionStrategy).build();
            return Response.ok(currentUser).build();
        } catch (AppException ex) {
            // Only the message "error_role_not_allowed" maps to 401, and any other AppException
            // becomes 400. In both cases the message text is the body.
            if (ex.getMessage().equals("error_role_not_allowed")) {
                return Response.status(Response.Status.UNAUTHORIZED).entity(ex.getMessage()).build();
            } else {
                return Response.status(Response.Status.BAD_REQUEST).entity(ex.getMessage()).build();
            }
        }
    }

    @PUT
    @Produces(MediaType.APPLICATION_JSON)
    public Response updateCurrentUserAccount(@Valid UserAccountDTO userAccountDTO) throws AppException {
        UserAccountDTO currentUser = UserAccountDTO.valueOf(userFacade.updateCurrentUser(userAccountDTO.getUserAccount()));
        return Response.ok((UserAccountDTO) beanDecryptedBuilder.withBean(currentUser).
            withEncryptionStrategy(encryptionStrategy).build()).build();
    }

    @PUT
    @Produces(MediaType.APPLICATION_JSON)
    @Path("{id}")
    public Response updateUserAccount(@PathParam("id") Long id,
        @Valid UserAccountDTO userAccountDTO) throws AppException {

        UserAccount userAccount = userAccountDTO.getUserAccount();
        // The path id overwrites any id carried in the body, so PUT user/5 updates account 5
        // whatever the payload says.
        userAccount.setUserAccountId(id);
        // The roles travel separately from the account entity and are handed to the facade
        // alongside it.
        userAccount = userFacade.updateUser(userAccount, userAccountDTO.getRoles());
        UserAccountDTO userDTO = UserAccountDTO.valueOf(userAccount);
        return Response.ok((UserAccountDTO) beanDecryptedBuilder.withBean(userDTO).
            withEncryptionStrategy(encryptionStrategy).build()).build();
    }

    @PUT
    @Produces(MediaType.APPLICATION_JSON)
    @Path("disable")
    public Response disableCurrentUserAccount() throws AppException {
        userFacade.disableCurrentUser();
        // Logout runs only after disableCurrentUser returns, so if disabling throws, the session
        // stays open.
        SecurityUtils.getSubject().logout();
        return Response.ok("OK").build();
    }

    @PUT
    @Produces(MediaType.APPLICATION_JSON)
    @Path("disable/{id}")
    public Response disableUserAccount(@PathParam("id") Long id) throws AppException {
        userFacade.disableUser(id);
        return Response.ok("OK").build();
    }

    @PUT
    @Produces(MediaType.APPLICATION_JSON)
    @Path("enable/{id}")
    public Response enableUserAccount(@PathParam("id") Long id) throws AppException {
        userFacade.enableUser(id);
        return Response.ok("OK").build();
    }

    @POST
    @Produces(MediaType.APPLICATION_JSON)
    @Path("list")
    public Response getUserList(UserAccountListFilter filter) throws AppException {
        ResultList<UserListItemDTO> res = userFacade.getUserList(filter);
        // Each list item is replaced by the builder's output, so the ResultList sent back holds
        // the processed items rather than the ones the facade returned. The other ResultList
        // fields keep the values the facade set.
        res.setResult(res.getResult().stream().map((u) -> (UserListItemDTO) beanDecryptedBuilder.withBean(u).
            withEncryptionStrategy(encryptionStrategy).build()).collect(Collectors.toList()));
        return Response.ok(res).build();
    }

    @PUT
    @Produces(MediaType.APPLICATION_JSON)
    @Path("session/touch")
    public Response sessionTouch() throws AppException {
        // Calls no facade and only answers OK.
        return Response.ok("OK").build();
    }

    @POST
    @Produces(MediaType.APPLICATION_JSON)
    @Path("changePassword")
    public Response changePassword(ChangePasswordDTO dto) throws AppException {
        // The parameter has no @Valid, so bean validation does not run on this DTO before the
        // facade receives it.
        userFacade.changeUserPassword(dto);
        return Response.ok().build();
    }

    @POST
    @Produces(MediaType.APPLICATION_JSON)
    @Path("invite")
    public Response registerUserAccount(@Valid UserRegistrationDTO dto) throws AppException {
        // base URL of the application from the site.url profile, not from the request's Host
        dto.setPath(siteUrl);
        // The path must be set before this call so that the facade receives it with the DTO.
        adminFacade.createUser(dto);
        return Response.ok().build();
    }

}
