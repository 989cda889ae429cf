/*
 * Shiro form authentication filter that answers an unauthenticated request with HTTP 401 instead
 * of redirecting to the login page. The request is still saved first, so Shiro can send the user
 * back to it after a later login.
 */
package com.norvanex.handelion.core.security;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.web.filter.authc.FormAuthenticationFilter;
import org.apache.shiro.web.util.WebUtils;

/**
 * Authentication filter that answers unauthenticated requests with 401 instead of redirecting to the login page
 */
public class ResourceAuthenticatingFilter extends FormAuthenticationFilter {
	
	@Override
	protected void saveRequestAndRedirectToLogin(ServletRequest request, ServletResponse response) throws IOException {
		// Saving before the challenge keeps the original URL available after login, as the
		// parent's redirect flow does.
		saveRequest(request);
		sendChallenge(response);
	}

	/**
	 * Sets only the 401 status, with no body or headers; subclasses can override this to send a
	 * different challenge.
	 */
	protected void sendChallenge(ServletResponse response) {
		HttpServletResponse httpResponse = WebUtils.toHttp(response);
		httpResponse.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
	}

}
