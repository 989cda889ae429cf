/*
 * Reads and updates the current user's business account and its image, all through UserFacade. The
 * multipart POST parses the form into a BusinessAccountForm and saves the account fields. If a
 * file part is present it stores the bytes as the account image under a filename built from the
 * account id and the uploaded part, then puts the new image URL into the returned DTO. The JSON
 * PUT updates fields only, and the image endpoints read the URL or replace the image alone. An
 * IOException while handling a form becomes a bare 500 after logging.
 */
package com.norvanex.handelion.presentation.services;

import com.norvanex.handelion.core.bl.UserFacade;
import com.norvanex.handelion.model.entity.BusinessAccount;
import com.norvanex.handelion.model.exception.AppException;
import com.norvanex.handelion.presentation.dto.BusinessAccountDTO;
import com.norvanex.handelion.presentation.dto.BusinessAccountForm;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;

import javax.enterprise.context.RequestScoped;
import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.jboss.resteasy.plugins.providers.multipart.MultipartFormDataInput;
import org.slf4j.Logger;

@Path("business")
@RequestScoped
public class BusinessResource {

    @Inject
    private UserFacade userFacade;

    @Inject
    private Logger log;

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getCurrentBusinessAccount() throws AppException {
        // The model may be null; it is still passed to valueOf, and the image URL is looked up
        // only for an account that has an image filename.
        BusinessAccount model = userFacade.getCurrentBusinessAccount();
        BusinessAccountDTO dto = BusinessAccountDTO.valueOf(model);
        if (model != null && model.getImageFilename() != null) {
            dto.setImageUrl(userFacade.getCurrentBusinessAccountImageUrl().toString());
        }
        return Response
                .ok(dto)
                .build();
    }

    @POST
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Produces(MediaType.APPLICATION_JSON)
    public Response updateCurrentBusinessAccount(MultipartFormDataInput input) throws AppException {
        try {
            BusinessAccountForm businessAccountForm = BusinessAccountForm.valueOf(input.getFormDataMap());
            // Account fields are saved before any image upload is attempted.
            BusinessAccountDTO dto = BusinessAccountDTO.valueOf(userFacade.updateCurrentBusinessAccount(businessAccountForm.getBusinessAccount()));
            if (businessAccountForm.getFile() != null) {                
                userFacade.updateCurrentBusinessAccountImage(
                        new ByteArrayInputStream(businessAccountForm.getFile()), businessAccountForm.getFile().length,
                        BusinessAccountForm.getBusinessAccountFilename(
                                userFacade.getCurrentBusinessAccount().getBusinessAccountId().toString(), input.getFormDataMap().get("file"))
                );
                // The URL is read after the upload, so it points at the new image.
                dto.setImageUrl(userFacade.getCurrentBusinessAccountImageUrl().toString());
            }
            return Response
                    .ok(dto)
                    .build();
        } catch (IOException ex) {
            log.error("updateCurrentBusinessAccount err", ex);
            return Response.serverError().build();
        }
    }
    
    @PUT
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response updateCurrentBusinessAccount(BusinessAccountDTO dto) throws AppException {
        return Response
                .ok(BusinessAccountDTO.valueOf(userFacade.updateCurrentBusinessAccount(dto.getBusinessAccount())))
                .build();
    }   
    
    @GET
    @Produces(MediaType.TEXT_PLAIN)
    @Path("image/url")
    public Response getCurrentBusinessAccountImageUrl() throws AppException {
        URL url = userFacade.getCurrentBusinessAccountImageUrl();
        // A null URL gives an empty body with status 200.
        return Response.ok(url != null ? url.toString() : "").build();
    }    
    
  
    @POST
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Produces(MediaType.TEXT_PLAIN)
    @Path("image")
    public Response updateCurrentBusinessAccountImage(MultipartFormDataInput input) throws AppException {
       try {
            BusinessAccountForm businessAccountForm = BusinessAccountForm.valueOf(input.getFormDataMap());
            // Without a file part nothing is changed, yet the response is still "OK".
            if (businessAccountForm.getFile() != null) {                
                userFacade.updateCurrentBusinessAccountImage(
                        new ByteArrayInputStream(businessAccountForm.getFile()), businessAccountForm.getFile().length,
                        BusinessAccountForm.getBusinessAccountFilename(
                                userFacade.getCurrentBusinessAccount().getBusinessAccountId().toString(), input.getFormDataMap().get("file"))
                );
            }
            return Response
                    .ok("OK")
                    .build();
        } catch (IOException ex) {
            log.error("updateCurrentBusinessAccountImage err", ex);
            return Response.serverError().build();
        }
    }     

}
