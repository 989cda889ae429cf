/*
 * Exposes REST endpoints under the admin path: a filtered user listing, a trigger that updates
 * user registration data, and the role list. The listing takes a ResultList from AdminFacade and
 * passes each item through the injected "decrypted" builder, together with the encryption
 * strategy, before returning it as JSON. The other two endpoints hand off directly to a facade and
 * wrap the result in a 200 response.
 */
package com.norvanex.handelion.presentation.services;

import com.norvanex.handelion.core.bl.AdminFacade;
import com.norvanex.handelion.core.bl.UserFacade;
import com.norvanex.handelion.core.bl.builder.BeanSecuredBuilder;
import com.norvanex.handelion.core.security.EncryptionStrategy;
import com.norvanex.handelion.model.exception.AppException;
import com.norvanex.handelion.model.filter.UserAccountListFilter;
import com.norvanex.handelion.model.utils.ResultList;
import com.norvanex.handelion.presentation.dto.UserListItemDTO;

import java.util.stream.Collectors;

import javax.enterprise.context.RequestScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;

@Path("admin")
@RequestScoped
public class AdminResource {

    @Inject
    private AdminFacade adminFacade;
    @Inject
    private UserFacade userFacade;

    @Inject
    private Logger log;

    @Inject
    private EncryptionStrategy encryptionStrategy;   
    @Inject
    @Named("decrypted")
    private BeanSecuredBuilder beanDecryptedBuilder;    

    @POST
    @Produces(MediaType.APPLICATION_JSON)
    @Path("user/list")
    public Response getUserListForAdmin(UserAccountListFilter filter) {
        ResultList<UserListItemDTO> res = adminFacade.getUserList(filter);
        // Only the result list is replaced, in place on the same ResultList, so any other state
        // the facade set on it is returned unchanged.
        res.setResult(
                res.getResult().stream().map(u -> {                    
                  // The builder output is cast back to UserListItemDTO, so the builder must return
                  // that type for each item or the request fails with a ClassCastException.
                  return (UserListItemDTO) beanDecryptedBuilder.withBean(u).withEncryptionStrategy(encryptionStrategy).build();
              }).collect(Collectors.toList())
        );
        return Response.ok(res).build();
    }
    
    @GET
    @Path("user/registration/update")
    public Response getUpdateUserRegistrationDate() throws AppException {
        // Takes no input and returns an empty 200 once the facade call completes; an AppException
        // propagates out of the method.
        adminFacade.updateUserRegistration();
        return Response.ok().build();
    }     

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/role")
    public Response getRoles() throws AppException {        
        return Response
                .ok(userFacade.getRoles())
                .build();
    }    
}
