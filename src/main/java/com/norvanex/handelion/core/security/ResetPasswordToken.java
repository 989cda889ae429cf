/*
 * Shiro authentication token whose principal is the e-mail address and whose credentials are the
 * token from a password-reset e-mail.
 */
package com.norvanex.handelion.core.security;

import com.fasterxml.jackson.annotation.JsonIgnore;

import org.apache.shiro.authc.AuthenticationToken;

/**
 * Login with the token of a password-reset e-mail.
 */
public class ResetPasswordToken implements AuthenticationToken {

    private static final long serialVersionUID = 1L;

    private String email;
    private String token;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Hidden from JSON so the e-mail is not written a second time under the name principal.
     */
    @JsonIgnore
    @Override
    public Object getPrincipal() {
        return email;
    }

    /**
     * Hidden from JSON so the token is not written a second time under the name credentials.
     */
    @JsonIgnore
    @Override
    public Object getCredentials() {
        return token;
    }

}
