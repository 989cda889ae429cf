/*
 * Calls the started service through Client without signing in and checks what the anonymous
 * endpoints return. It also checks that endpoints needing a session answer 401 without one. One
 * test changes the application mode in the database and must put it back so the other tests see
 * production mode.
 */
package com.norvanex.handelion.presentation.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

/**
 * The anonymous jobs of the started service, and the 401 of an authenticated call without a
 * session.
 */
class AnonymousResourceTest {

    private final Client client = new Client();

    /**
     * In production the version is major.minor.patch; in development mode it also ends with a
     * hyphen and twelve digits.
     */
    @Test
    void versionHasTheBuildNumberOnlyInDevelopmentMode() throws Exception {
        Client.Response version = client.get("/anonymous/application/version");
        assertEquals(200, version.status);
        assertTrue(version.body.matches("\\d+\\.\\d+\\.\\d+"), version.body);
        try {
            Client.update("UPDATE profile SET value = 'DEVELOPMENT' WHERE name = 'system.application.mode'");
            assertTrue(client.get("/anonymous/application/version").body.matches(version.body + "-\\d{12}"));
        } finally {
            Client.update("UPDATE profile SET value = 'PRODUCTION' WHERE name = 'system.application.mode'");
        }
    }

    @Test
    void infoHasOnlyThePublicProfiles() throws Exception {
        JsonNode info = client.get("/anonymous/application/info").json();
        assertEquals("Handelion", info.get("siteTitle").asText());
        assertEquals(30, info.get("sessionInactivityTimeoutMinutes").asInt());
        assertEquals("logo.png", info.get("siteLogoData").get("src").asText());
        // site.help.url is a PRIVATE profile
        assertTrue(info.get("siteHelpUrl").isNull());
        // The response must not expose an id field.
        assertFalse(info.has("id"));
    }

    @Test
    void timeZonesAreOrderedByUtcOffset() throws Exception {
        JsonNode zones = client.get("/anonymous/timezone").json();
        assertTrue(zones.size() > 5);
        // Each neighbouring pair must not decrease, so equal offsets may sit side by side.
        for (int i = 1; i < zones.size(); i++) {
            assertTrue(zones.get(i - 1).get("utcOffset").asInt() <= zones.get(i).get("utcOffset").asInt());
        }
    }

    @Test
    void userExistsOnlyForAKnownName() throws Exception {
        assertEquals("true", client.get("/anonymous/user/exists/admin@example.com").body);
        // A name from Client.newUserName is expected to have no account, so the answer is "false".
        assertEquals("false", client.get("/anonymous/user/exists/" + Client.newUserName("nobody")).body);
    }

    @Test
    void messagesHoldTheKeysTheCodeAnswers() throws Exception {
        JsonNode messages = client.get("/i18n/en").json();
        for (String key : new String[] {"errors_auth_failed", "errors_auth_failed_disabled",
            "error_role_not_allowed", "invalid_input_data"}) {
            assertTrue(messages.has(key), key);
        }
        // A language with no messages gives 200 and an empty object, not an error.
        Client.Response unknown = client.get("/i18n/fr");
        assertEquals(200, unknown.status);
        assertEquals(0, unknown.json().size());
    }

    @Test
    void authenticatedCallWithoutSessionAnswers401() throws Exception {
        // With no session cookie both resources answer 401 rather than an empty or default result.
        assertEquals(401, client.get("/user").status);
        assertEquals(401, client.get("/business").status);
    }
}
