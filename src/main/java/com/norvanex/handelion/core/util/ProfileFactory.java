/*
 * Supplies injection points with the currently active profiles, either as a map keyed by profile
 * name or as one profile's string value. Every produced value queries the repository again through
 * getProfilesMap. Any failure there yields an empty map.
 */
package com.norvanex.handelion.core.util;

import com.norvanex.handelion.core.dal.repository.ProfileRepository;
import com.norvanex.handelion.model.entity.Profile;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.enterprise.context.RequestScoped;
import javax.enterprise.inject.Produces;
import javax.enterprise.inject.spi.InjectionPoint;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides injectable objects with profile values.
 *
 */
@RequestScoped
public class ProfileFactory {
    @Inject
    private ProfileRepository profileRepository;
    @Inject
    private Logger log;

    private Map<String, Profile> profilesMap = new HashMap<>();

    private Logger getLogger() {
        if (log == null) {
            log = LoggerFactory.getLogger(ConfigurationFactory.class);
        }
        return log;
    }

    @Produces
    public Map<String, Profile> getProfileValues(final InjectionPoint ip) {
        // The InjectionPoint is not read here.
        return getProfilesMap();
    }

    @Produces
    @ProfileValue
    public String getProfileValueAsString(final InjectionPoint ip) {
        ProfileValue profileValue = ip.getAnnotated().getAnnotation(ProfileValue.class);
        Profile result = getProfileValue(profileValue.value());
        // A missing profile, including when loading failed, falls back to the annotation's default
        // value.
        if (result == null) {
            return profileValue.defaultValue();
        }
        return result.getValue();
    }

    /**
     * Gets profile for profile key.
     *
     * @param profileKey  profile key name
     * @return profile object
     */
    private Profile getProfileValue(final String profileKey) {
        // An empty key throws IllegalArgumentException before the repository is queried.
        if (profileKey.isEmpty()) {
            throw new IllegalArgumentException("Profile value key is required.");
        }
        return getProfilesMap().get(profileKey);
    }

    /**
     * Gets all profiles as profile map.
     *
     * @return all active profiles as map.
     */
    private Map<String, Profile> getProfilesMap() {
        try {
            List<Profile> list = profileRepository.getActive(new Date());
            if (list != null) {
                // Profiles are keyed by name. Two active profiles with the same name make toMap
                // throw IllegalStateException, which the catch turns into an empty map.
                return list.stream().collect(Collectors.toMap(profile -> profile.getName(), profile -> profile));
            }
        } catch (Exception e) {
            log.error("ProfileFactory: " + e.getMessage());
        }

        // Reached when the repository returns null or throws. The result is an immutable empty
        // map.
        return Collections.emptyMap();
    }
}
