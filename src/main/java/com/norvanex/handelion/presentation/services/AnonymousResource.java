/*
 * Serves the endpoints under the anonymous path: a username check, user registration, application
 * version and public settings, and the time zone list. Settings arrive by injection: version and
 * build number from application configuration, application mode and site URL from profile values.
 * The version string carries the build number only in DEVELOPMENT mode. The info endpoint also
 * copies a fixed set of PUBLIC, currently active profile entries into an ApplicationInfoDTO.
 * Username checks, registration and time zones are delegated to AnonymousFacade.
 */
package com.norvanex.handelion.presentation.services;

import com.norvanex.handelion.core.bl.AnonymousFacade;
import com.norvanex.handelion.core.bl.UserFacade;
import com.norvanex.handelion.core.dal.repository.ProfileRepository;
import com.norvanex.handelion.core.util.Application;
import com.norvanex.handelion.core.util.Configuration;
import com.norvanex.handelion.core.util.ProfileValue;
import com.norvanex.handelion.model.entity.Profile;
import com.norvanex.handelion.model.exception.AppException;
import com.norvanex.handelion.model.reference.ProfileScope;
import com.norvanex.handelion.presentation.dto.ApplicationInfoDTO;
import com.norvanex.handelion.presentation.dto.TimeZoneDTO;
import com.norvanex.handelion.presentation.dto.UserRegistrationDTO;

import java.util.Date;
import java.util.List;

import javax.enterprise.context.RequestScoped;
import javax.inject.Inject;
import javax.validation.Valid;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;

/**
 * Anonymous resource
 */
@Path("anonymous")
@RequestScoped
public class AnonymousResource {

    @Inject
    private AnonymousFacade anonymousFacade;

    @Inject
    private Logger log;

    @Inject
    @Application
    @Configuration(value = "app.version")
    private String appVersion;

    @Inject
    @Application
    @Configuration(value = "app.build.number")
    private String appBuildNumber;

    @Inject
    @ProfileValue(value = "system.application.mode")
    private String systemApplicationMode;

    @Inject
    @ProfileValue(value = "site.url")
    private String siteUrl;

    @Inject
    private ProfileRepository profileRepository;
    
    @Inject
    private UserFacade userFacade;    
 

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("user/exists/{username}")
    public Response checkUserName(@PathParam("username") String username) throws AppException {
        // The facade's answer is returned as the JSON body as is.
        return Response
                .ok(anonymousFacade.checkUserName(username))
                .build();
    }

    @POST
    @Produces(MediaType.APPLICATION_JSON)
    @Path("useraccount/create")
    public Response registerUserAccount(@Valid UserRegistrationDTO dto) throws AppException {   
        // base URL of the application from the site.url profile, not from the request's Host
        dto.setPath(siteUrl);
        
        // The DTO reaches the facade with its path already overwritten, so any path the client
        // sent is discarded.
        anonymousFacade.registerUser(dto);

        return Response.ok().build();
    }

    //Application
    @GET
    @Produces(MediaType.TEXT_PLAIN)
    @Path("application/version")
    public Response getApplicationVersion() throws AppException {
        // The mode comparison ignores case and is false for a null mode; with version "2.1", build
        // "345" and mode "development" the body is "2.1-345", and under any other mode it is
        // "2.1".
        return Response
                .ok(appVersion + ("DEVELOPMENT".equalsIgnoreCase(systemApplicationMode) ? "-" + appBuildNumber : ""))
                .build();
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("application/info")
    public Response getApplicationInfo() throws AppException {
        ApplicationInfoDTO dto = new ApplicationInfoDTO();
        // The id is always 0.
        dto.setId(0L);
        dto.setVersion(appVersion + ("DEVELOPMENT".equalsIgnoreCase(systemApplicationMode) ? "-" + appBuildNumber : ""));
        // Only profiles the repository reports as active at the current moment are read.
        List<Profile> profiles = profileRepository.getActive(new Date());
        profiles.stream()
                .filter(p -> p.getScope() == ProfileScope.PUBLIC && p.getValue() != null)
                .forEach(p -> {
                    // Names are matched ignoring case, and names outside this list are ignored; if
                    // two active entries share a name, the later one in the list wins.
                    if ("site.terms.of.use.url".equalsIgnoreCase(p.getName())) {
                        dto.setSiteTermsOfUseUrl(p.getValue());
                    } else if ("site.privacy.policy".equalsIgnoreCase(p.getName())) {
                        dto.setSitePrivacyPolicyUrl(p.getValue());
                    } else if ("site.logo.data".equalsIgnoreCase(p.getName())) {
                        // Unlike the string fields, the logo is read as a map and the timeout as
                        // an int through the Profile accessors.
                        dto.setSiteLogoData(p.getValueMap());
                    } else if ("session.inactivity.timeout".equalsIgnoreCase(p.getName())) {
                        dto.setSessionInactivityTimeoutMinutes(p.getValueInt());
                    } else if ("favicon.name".equalsIgnoreCase(p.getName())) {
                        dto.setFavicon(p.getValue());
                    } else if ("site.title".equalsIgnoreCase(p.getName())) {
                        dto.setSiteTitle(p.getValue());
                    } else if ("site.help.url".equalsIgnoreCase(p.getName())) {
                        dto.setSiteHelpUrl(p.getValue());                        
                    } else if ("site.support.chat.type".equalsIgnoreCase(p.getName())) {
                        dto.setSiteSupportChatType(p.getValue());
                    }
                });
        return Response
                .ok(dto)
                .build();
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("timezone")
    public Response getTimeZones() {
        // The facade result is converted by TimeZoneDTO.valueOf before it is sent.
        return Response
                .ok()
                .entity(TimeZoneDTO.valueOf(anonymousFacade.getTimeZones()))
                .build();
    }

}
