package com.norvanex.handelion.presentation.services;

import javax.ws.rs.ApplicationPath;
import javax.ws.rs.core.Application;

/**
 * Activates JAX-RS: every resource of the deployment answers under /rest.
 */
@ApplicationPath("rest")
public class RestApplication extends Application {
}
