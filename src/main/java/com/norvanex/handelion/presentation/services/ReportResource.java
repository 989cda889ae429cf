/*
 * Registers a request-scoped JAX-RS resource at the "report" path, with an injected UserFacade and
 * no request methods.
 */
package com.norvanex.handelion.presentation.services;

import com.norvanex.handelion.core.bl.UserFacade;

import javax.enterprise.context.RequestScoped;
import javax.inject.Inject;
import javax.ws.rs.Path;

@Path("report")
@RequestScoped
public class ReportResource {

    @Inject
    private UserFacade userFacade;

    public ReportResource() {
    }

}
