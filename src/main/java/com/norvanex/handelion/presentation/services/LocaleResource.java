/*
 * Serves GET i18n/{locale}. The path segment is passed unchanged to LocaleFactory, and the
 * resulting Properties are returned as the JSON body of a 200 response.
 */
package com.norvanex.handelion.presentation.services;

import com.norvanex.handelion.core.util.LocaleFactory;

import java.util.Properties;

import javax.enterprise.context.RequestScoped;
import javax.inject.Inject;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;

@Path("i18n")
@RequestScoped
public class LocaleResource {

    @Inject
    private LocaleFactory localeFactory;

    @Inject
    private Logger log;

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/{locale}")
    public Response getI18n(@PathParam("locale") String locale) {

        // This code chooses no status other than 200, so a failure can only surface as an
        // exception thrown by the factory.
        Properties i18n = localeFactory.getI18n(locale);

        return Response.ok(i18n).build();
    }

}
