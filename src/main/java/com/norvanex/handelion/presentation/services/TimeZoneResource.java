/*
 * Serves GET reference/timezone. It fetches the time zones from UserFacade, converts them with
 * TimeZoneDTO.valueOf and returns the result as the JSON body of a 200 response.
 */
package com.norvanex.handelion.presentation.services;

import com.norvanex.handelion.core.bl.UserFacade;
import com.norvanex.handelion.presentation.dto.TimeZoneDTO;

import javax.enterprise.context.RequestScoped;
import javax.inject.Inject;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;

@Path("reference/timezone")
@RequestScoped
public class TimeZoneResource {

    @Inject
    private UserFacade userFacade;

    @Inject
    private Logger log;

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getList() {
        // Nothing is cached here, so each request queries the facade again.
        return Response.ok().entity(TimeZoneDTO.valueOf(userFacade.getTimeZones())).build();
    }

}
