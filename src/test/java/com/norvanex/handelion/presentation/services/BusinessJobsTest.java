/*
 * Runs the business account jobs against the started service and checks the results in three
 * places: the JSON responses, database rows read through Client, and logo bytes fetched again from
 * their presigned S3-style URLs. Each test signs in a new owner through Client.owner and works
 * only on that owner's account. fetch and image are the shared helpers, one downloading stored
 * bytes and one making random upload content.
 */
package com.norvanex.handelion.presentation.services;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;

/**
 * The business account jobs and the logo kept in s3rver, through the started service.
 */
class BusinessJobsTest {

    /**
     * Downloads a URL with a plain HTTP client, without the session, fails on any status but 200
     * and returns the body bytes.
     */
    private static byte[] fetch(String url) throws Exception {
        HttpResponse<byte[]> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url)).build(),
                HttpResponse.BodyHandlers.ofByteArray());
        assertEquals(200, response.statusCode());
        return response.body();
    }

    /**
     * Random bytes, not a valid image, so the tests show the server stores whatever it receives
     * under the declared media type.
     */
    private static byte[] image() {
        byte[] bytes = new byte[5000];
        new Random().nextBytes(bytes);
        return bytes;
    }

    @Test
    void businessAccountIsReadAndUpdatedByIdOfTheSession() throws Exception {
        Client owner = Client.owner("Investor");
        JsonNode business = owner.get("/business").json();
        assertEquals("Company of " + owner.userName, business.get("companyName").asText());
        // A new account has no logo, so imageUrl is JSON null and the URL endpoint answers with an
        // empty body.
        assertTrue(business.get("imageUrl").isNull());
        assertEquals("", owner.get("/business/image/url").body);

        long id = business.get("businessAccountId").asLong();
        // The body claims businessAccountId 1, but the next assertions show the session's account
        // is the one that changes and account 1 is left as it was.
        JsonNode updated = owner.put("/business", "{\"businessAccountId\":1,\"companyName\":\"Renamed\",\"city\":\"Bergen\","
                + "\"phoneNumber\":\"+47 1\"}").json();
        assertEquals(id, updated.get("businessAccountId").asLong());
        assertEquals("Renamed", Client.text("SELECT companyName FROM businessaccount WHERE businessAccountId = ?", id));
        assertEquals("Handelion", Client.text("SELECT companyName FROM businessaccount WHERE businessAccountId = 1"));
    }

    @Test
    void multipartUpdateStoresTheLogoInS3AndAnswersItsUrl() throws Exception {
        Client owner = Client.owner("TBO");
        long id = owner.get("/business").json().get("businessAccountId").asLong();
        byte[] logo = image();
        // Two parts, named as BusinessAccountForm expects: the account JSON and the logo bytes.
        JsonNode updated = owner.multipart("/business", "businessAccount", "application/json",
                "{\"companyName\":\"With Logo\",\"city\":\"Rome\"}", "file", "image/png", logo).json();
        assertEquals("With Logo", updated.get("companyName").asText());
        assertArrayEquals(logo, fetch(updated.get("imageUrl").asText()));
        List<Object> row = Client.rows("SELECT companyName, city, imageFilename FROM businessaccount WHERE businessAccountId = ?", id).get(0);
        assertEquals("With Logo", row.get(0));
        assertEquals("Rome", row.get(1));
        // The stored name is the account id plus the media subtype, so image/png for account 7
        // gives "7.png".
        assertEquals(id + ".png", row.get(2));
        String url = owner.get("/business/image/url").body;
        assertTrue(url.contains("/handelion/business-account/" + id + ".png"), url);
        // The contains check on 60479 also matches 604799, so an expiry of one week or one second
        // short of it passes.
        assertTrue(url.contains("X-Amz-Expires=60479") || url.contains("X-Amz-Expires=604800"), url);
        assertArrayEquals(logo, fetch(url));

        byte[] other = image();
        // The image-only endpoint answers the text OK, and image/jpeg gives the ".jpeg" extension.
        assertEquals("OK", owner.multipart("/business/image", "file", "image/jpeg", other).body);
        assertEquals(id + ".jpeg", Client.text("SELECT imageFilename FROM businessaccount WHERE businessAccountId = ?", id));
        // The new URL must serve the new bytes, which shows the stored object has been replaced.
        assertArrayEquals(other, fetch(owner.get("/business").json().get("imageUrl").asText()));
    }

    @Test
    void multipartWithoutFileChangesFieldsOnlyAndWithoutAccountChangesNothing() throws Exception {
        Client owner = Client.owner("Investor");
        long id = owner.get("/business").json().get("businessAccountId").asLong();
        JsonNode updated = owner.multipart("/business", "businessAccount", "application/json",
                "{\"companyName\":\"No Logo\"}").json();
        assertEquals("No Logo", updated.get("companyName").asText());
        assertTrue(updated.get("imageUrl").isNull());
        // Without a file part, imageFilename stays null in the database.
        assertEquals(null, Client.text("SELECT imageFilename FROM businessaccount WHERE businessAccountId = ?", id));

        // A form with only a file part has no account, so the call answers 404 and the row below
        // stays unchanged.
        assertEquals(404, owner.multipart("/business", "file", "image/png", image()).status);
        List<Object> row = Client.rows("SELECT companyName, imageFilename FROM businessaccount WHERE businessAccountId = ?", id).get(0);
        assertEquals("No Logo", row.get(0));
        assertEquals(null, row.get(1));
    }
}
