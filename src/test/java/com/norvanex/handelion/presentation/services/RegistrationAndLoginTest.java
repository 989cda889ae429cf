/*
 * Exercises the anonymous registration, password-session, login and session-query endpoints of the
 * running service and checks their effects in the HTTP answers, the tables and the mailboxes. Each
 * test uses its own Client instances so cookies never cross tests, and it uses generated user
 * names so runs on the same database do not collide. Some tests write rows or settings straight
 * through SQL to reach states the endpoints cannot produce, such as an expired token or a disabled
 * account. Shared profile settings changed for a test are put back in a finally block.
 */
package com.norvanex.handelion.presentation.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Self-registration, the e-mail timer, password creation and reset, login and the session calls,
 * through the started service.
 */
class RegistrationAndLoginTest {

    /**
     * The password equals Client.PASSWORD so later logins can use that constant; the replace calls
     * derive the invalid variants used below.
     */
    private static final String COMPLETE = "{\"password\":\"Secret123\",\"firstName\":\"Ann\",\"lastName\":\"Lee\","
            + "\"phoneNumber\":\"+123 456789\"}";

    @Test
    void registrationStoresAccountsAndMailsTheTokenThatCompletesIt() throws Exception {
        // A plain Client with no login, because registration is an anonymous call.
        Client client = new Client();
        String user = Client.newUserName("reg");
        assertEquals(200, client.post("/anonymous/useraccount/create", Client.registration(user, "Investor")).status);

        // Reads the user and the business rows with one join; get(0) throws if registration wrote
        // no linked rows.
        List<Object> row = Client.rows("SELECT u.enabled, u.confirmed, u.phoneNumber, b.companyName, b.businessAccountId, "
                + "u.businessAccountId FROM useraccount u JOIN businessaccount b USING (businessAccountId) "
                + "WHERE u.userName = ?", user).get(0);
        // The account is enabled at once but stays unconfirmed until the complete call.
        assertEquals(true, row.get(0));
        assertEquals(false, row.get(1));
        // The stored phone differs from the text that was sent, while the /user call in
        // UserJobsTest answers it as sent.
        assertNotEquals("+123 456789", row.get(2));
        assertEquals("Company of " + user, row.get(3));
        // the token lives the configured 24 hours
        assertEquals(true, Client.rows("SELECT resetPasswordTokenExpiration < now() + interval '25 hours' FROM useraccount "
                + "WHERE userName = ?", user).get(0).get(0));

        // The welcome mail is expected as the first message, UID 1, of the new address's inbox.
        String mail = Client.mail(user, 1);
        assertTrue(mail.contains("Subject: Welcome to Handelion"), mail);
        assertTrue(mail.contains("From: Handelion <noreply@example.com>"), mail);
        // Both a plain-text part and an HTML part must be present.
        assertTrue(mail.contains("Content-Type: text/plain") && mail.contains("Content-Type: text/html"), mail);
        assertTrue(mail.contains("http://localhost:8080/handelion/#/password/create"), mail);
        String token = Client.tokenInMail(mail);
        // The token in the link must equal the stored one, which ties the mail to this account.
        assertEquals(Client.token(user), token);
        // The queue row reaches SENT only after the timer has delivered the mail; text reads the
        // first matching row.
        assertEquals("SENT", Client.text("SELECT q.status FROM emailqueue q JOIN email e USING (emailId) "
                + "WHERE e.recipients = ?", user));

        assertEquals(200, client.post("/auth/login/resetPassword",
                "{\"email\":\"" + user + "\",\"token\":\"" + token + "\"}").status);
        // The password session opened by resetPassword does not count as an active session.
        assertEquals("false", client.get("/auth/isSessionActive").body);
        assertEquals(200, client.put("/auth/complete", COMPLETE).status);
        // Completing the account does not log the user in either.
        assertEquals("false", client.get("/auth/isSessionActive").body);
        assertEquals(true, Client.rows("SELECT confirmed FROM useraccount WHERE userName = ?", user).get(0).get(0));
        // The first name is stored in a different form from the plain "Ann" that was sent.
        assertNotEquals("Ann", Client.text("SELECT firstName FROM useraccount WHERE userName = ?", user));
        assertEquals(200, client.login(user, "Secret123").status);
    }

    @Test
    void registrationRefusesShortNamesTakenNamesAndNonPublicRoles() throws Exception {
        Client client = new Client();
        // A name that is too short is refused with 400 and a plain error code as the body, so it
        // is compared as a string, not as JSON.
        Client.Response shortName = client.post("/anonymous/useraccount/create", Client.registration("abcd", "Investor"));
        assertEquals(400, shortName.status);
        assertEquals("invalid_input_data", shortName.body);

        String user = Client.newUserName("taken");
        assertEquals(200, client.post("/anonymous/useraccount/create", Client.registration(user, "TBO")).status);
        assertNotEquals(200, client.post("/anonymous/useraccount/create", Client.registration(user, "TBO")).status);
        // Exactly one business account exists, so the refused second attempt left no extra
        // business row.
        assertEquals(1, Client.number("SELECT count(*) FROM businessaccount WHERE companyName = ?", "Company of " + user));

        String admin = Client.newUserName("notpublic");
        // Admin cannot be chosen at self-registration, and the refusal writes neither a user row
        // nor a business row.
        assertNotEquals(200, client.post("/anonymous/useraccount/create", Client.registration(admin, "Admin")).status);
        assertEquals(0, Client.number("SELECT count(*) FROM useraccount WHERE userName = ?", admin));
        assertEquals(0, Client.number("SELECT count(*) FROM businessaccount WHERE companyName = ?", "Company of " + admin));
    }

    @Test
    void passwordSessionRefusesWrongExpiredAndDisabledAndBadInput() throws Exception {
        Client client = new Client();
        String user = Client.newUserName("token");
        // The answer is not checked; the test only needs the stored token.
        client.post("/anonymous/useraccount/create", Client.registration(user, "Investor"));
        String token = Client.token(user);
        String login = "{\"email\":\"" + user + "\",\"token\":\"" + token + "\"}";

        assertEquals(403, client.post("/auth/login/resetPassword", "{\"email\":\"" + user + "\",\"token\":\"wrong\"}").status);
        // The expiry is moved into the past straight in the database, which no endpoint can do.
        Client.update("UPDATE useraccount SET resetPasswordTokenExpiration = now() - interval '1 hour' WHERE userName = ?", user);
        assertEquals(403, client.post("/auth/login/resetPassword", login).status);
        // The expiry is valid again but the account is disabled, so this 403 comes from the
        // enabled check alone.
        Client.update("UPDATE useraccount SET resetPasswordTokenExpiration = now() + interval '1 hour', enabled = false "
                + "WHERE userName = ?", user);
        assertEquals(403, client.post("/auth/login/resetPassword", login).status);
        Client.update("UPDATE useraccount SET enabled = true WHERE userName = ?", user);

        // Accepted once every condition holds, which shows that each earlier 403 came from its
        // single changed condition.
        assertEquals(200, client.post("/auth/login/resetPassword", login).status);
        assertEquals(400, client.put("/auth/complete", COMPLETE.replace("Secret123", "Sec1")).status);
        assertEquals(400, client.put("/auth/complete", COMPLETE.replace("+123 456789", "12-34")).status);
        // The two refused complete calls left the account unconfirmed.
        assertEquals(false, Client.rows("SELECT confirmed FROM useraccount WHERE userName = ?", user).get(0).get(0));
    }

    @Test
    void loginAnswersTheSessionAndBlocksAfterTooManyFailures() throws Exception {
        // The owner comes with its own session; a second Client logs in separately so that the
        // login answer itself can be inspected.
        Client owner = Client.owner("Investor");
        Client client = new Client();
        JsonNode login = client.login(owner.userName, Client.PASSWORD).json();
        assertFalse(login.get("token").asText().isEmpty());
        assertEquals("Investor", login.get("roles").get(0).asText());
        assertEquals(owner.userId, login.get("currentUserId").asLong());
        assertTrue(login.get("permissions").toString().contains("usr:login"));
        assertEquals(200, client.get("/user").status);

        // a failure counts, a good login resets the count
        assertEquals(403, client.login(owner.userName, "Wrong1234").status);
        assertEquals(200, client.login(owner.userName, Client.PASSWORD).status);
        // A good login after a failure sets the counter back to 0.
        assertEquals(0, Client.number("SELECT loginAttempts FROM useraccount WHERE userName = ?", owner.userName));

        // more than login.failed.attempts.before.block (3) failures disable the account
        for (int i = 0; i < 4; i++) {
            assertEquals(403, client.login(owner.userName, "Wrong1234").status);
        }
        assertEquals(false, Client.rows("SELECT enabled FROM useraccount WHERE userName = ?", owner.userName).get(0).get(0));
        // text reads only the first matching audit row.
        assertTrue(Client.text("SELECT action FROM audit WHERE entityId = ? AND entityType = 'UserAccount'",
                owner.userId).contains("failed login attempts"));
        // Once the account is disabled, even the right password is refused.
        assertEquals(403, client.login(owner.userName, Client.PASSWORD).status);
    }

    @Test
    void resetPasswordMailsANewTokenThatSetsTheNewPassword() throws Exception {
        // owner has already received the welcome mail as UID 1, so the reset mail is UID 2.
        Client owner = Client.owner("TBO");
        Client client = new Client();
        // asked through another name of this host, the link still starts with the site.url profile
        assertEquals(200, client.http.send(HttpRequest.newBuilder(URI.create(Client.BASE.replace("localhost", "127.0.0.1")
                + "/auth/resetPassword/" + owner.userName)).POST(HttpRequest.BodyPublishers.noBody()).build(),
                HttpResponse.BodyHandlers.discarding()).statusCode());
        String mail = Client.mail(owner.userName, 2);
        String token = Client.tokenInMail(mail);
        assertTrue(mail.contains("Subject: Reset your Handelion password"), mail);
        assertTrue(mail.contains("http://localhost:8080/handelion/#/password/reset"), mail);

        assertEquals(200, client.post("/auth/login/resetPassword",
                "{\"email\":\"" + owner.userName + "\",\"token\":\"" + token + "\"}").status);
        assertEquals(200, client.put("/auth/password", "{\"password\":\"Changed123\"}").status);
        // The token is cleared after it has been used to set the password.
        assertNull(Client.token(owner.userName));
        // The session used for the change no longer reaches /user.
        assertEquals(401, client.get("/user").status);
        assertEquals(403, client.login(owner.userName, Client.PASSWORD).status);
        assertEquals(200, client.login(owner.userName, "Changed123").status);

        String unknown = Client.newUserName("unknown");
        // An unknown name still gets 200, so the answer does not show whether an account exists;
        // the next line checks that no mail was written for it.
        assertEquals(200, client.post("/auth/resetPassword/" + unknown, "").status);
        assertEquals(0, Client.number("SELECT count(*) FROM email WHERE recipients = ?", unknown));
    }

    @Test
    void sessionCallsAnswerForTheSessionAndFalseWithout() throws Exception {
        Client owner = Client.owner("Investor");
        JsonNode roles = owner.get("/auth/role").json();
        // findValuesAsText collects every name field, and the list is compared in the order the
        // call answers it.
        assertEquals("[Investor, TBO]", roles.findValuesAsText("name").toString());
        assertEquals("true", owner.get("/auth/permission/usr:edit").body);
        assertEquals("false", owner.get("/auth/permission/no:such").body);
        assertEquals("true", owner.get("/auth/role/Investor").body);
        assertEquals("false", owner.get("/auth/role/Admin").body);
        assertEquals(200, owner.get("/auth/touch").status);
        assertEquals("true", owner.get("/auth/isSessionActive").body);

        // After logout the session queries answer "false" rather than an error status.
        assertEquals(200, owner.get("/auth/logout").status);
        assertEquals("false", owner.get("/auth/isSessionActive").body);
        assertEquals("false", owner.get("/auth/permission/usr:edit").body);
        assertEquals("false", owner.get("/auth/role/Investor").body);
    }

    @Test
    void emailTimerMarksUnsendableMailFailedAndMasksMailInDevelopmentMode() throws Exception {
        // The empty recipients make the mail undeliverable; RETURNING lets number read the new id.
        long failed = Client.number("INSERT INTO email (recipients, subject, message, plainMessage, sender, created) "
                + "VALUES ('', 's', '<p>m</p>', 'm', 'noreply@example.com', now()) RETURNING emailId");
        Client.update("INSERT INTO emailqueue (emailId, priority, status, created) VALUES (?, 'MEDIUM', 'NEW', now())", failed);
        // Waits up to 20 seconds while the status is NEW or INPROCESS; a missing row gives null
        // and also ends the loop.
        for (int i = 0; i < 20 && List.of("NEW", "INPROCESS").contains(Client.text("SELECT status FROM emailqueue WHERE emailId = ?", failed)); i++) {
            Thread.sleep(1000);
        }
        List<Object> queue = Client.rows("SELECT status, statusDescription FROM emailqueue WHERE emailId = ?", failed).get(0);
        assertEquals("FAILED", queue.get(0));
        assertTrue(queue.get(1) != null && !queue.get(1).toString().isEmpty());

        String mask = Client.newUserName("mask");
        String user = Client.newUserName("masked");
        try {
            // The mask address is a freshly generated name, so its inbox is empty and the masked
            // mail is UID 1.
            Client.update("UPDATE profile SET value = ? WHERE name = 'system.mask.email'", mask);
            Client.update("UPDATE profile SET value = 'DEVELOPMENT' WHERE name = 'system.application.mode'");
            new Client().post("/anonymous/useraccount/create", Client.registration(user, "Investor"));
            // In development mode the registration mail for user goes to the mask address instead.
            assertTrue(Client.mail(mask, 1).contains("To: " + mask));
        } finally {
            // The profile table is shared by every test, so both settings are put back even when
            // an assertion fails.
            Client.update("UPDATE profile SET value = 'PRODUCTION' WHERE name = 'system.application.mode'");
            Client.update("UPDATE profile SET value = 'mask@example.com' WHERE name = 'system.mask.email'");
        }
    }
}
