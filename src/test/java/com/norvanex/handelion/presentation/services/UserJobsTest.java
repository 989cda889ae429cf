/*
 * Checks the logged-in user calls, the admin calls, the audit rows, the role and permission rules
 * and the scheduled cleanup of the running service. Owners are created through Client.owner; when
 * a second member of the same business account is needed, colleague inserts one straight into the
 * database. Results are checked both in the JSON answers and in the tables, which shows where the
 * stored form differs from what the API answers. Permission rows removed for one test are restored
 * in a finally block, because later logins read the same role tables.
 */
package com.norvanex.handelion.presentation.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The user and admin jobs of a logged-in session, the audit trail, the @Secured rules and the data
 * cleaner, through the started service.
 */
class UserJobsTest {

    /**
     * A second user in the owner's business account: no job creates one, so it is written here.
     */
    private static long colleague(Client owner, String displayName) throws Exception {
        // INSERT ... SELECT copies businessAccountId from the owner's row; if the owner id matches
        // no row, nothing is inserted and number throws. The time zone is fixed at 2, which a
        // later test relies on.
        String name = Client.newUserName("colleague");
        long id = Client.number("INSERT INTO useraccount (userName, email, password, displayName, timeZoneId, "
                + "businessAccountId, enabled, confirmed, regStatus, loginAttempts, createdOn) SELECT ?, ?, 'x', ?, 2, "
                + "businessAccountId, TRUE, TRUE, 'APPROVED', 0, now() FROM useraccount WHERE userAccountId = ? "
                + "RETURNING userAccountId", name, name, displayName, owner.userId);
        // Each colleague gets the Investor role, so roles is never empty for it at the start.
        Client.update("INSERT INTO useraccount_role (userAccountId, roleId) SELECT ?, roleId FROM role WHERE name = 'Investor'", id);
        return id;
    }

    /**
     * string_agg sorts the role names, so the result reads like "Fund,TBO"; with no roles the
     * single row holds null.
     */
    private static List<Object> roles(long userId) throws Exception {
        return Client.rows("SELECT string_agg(r.name, ',' ORDER BY r.name) FROM useraccount_role ur JOIN role r "
                + "USING (roleId) WHERE ur.userAccountId = ?", userId).get(0);
    }

    @Test
    void currentUserIsAnsweredDecryptedAndUpdatedFromTheSession() throws Exception {
        Client owner = Client.owner("Investor");
        JsonNode user = owner.get("/user").json();
        assertEquals("Ann", user.get("firstName").asText());
        assertEquals("+123 456789", user.get("phoneNumber").asText());
        // Neither the password nor the reset token may appear in the answer.
        assertFalse(user.has("password") || user.has("resetPasswordToken"));

        long businessAccountId = user.get("businessAccountId").asLong();
        // The body claims account ids of 1, but the next two assertions show that the session's
        // own ids are kept.
        JsonNode updated = owner.put("/user", "{\"userAccountId\":1,\"businessAccountId\":1,\"firstName\":\"Bea\","
                + "\"lastName\":\"Moe\",\"phoneNumber\":\"+1\",\"email\":\"" + owner.userName + "\",\"displayName\":\"Bea M\","
                + "\"timeZoneId\":3}").json();
        assertEquals(owner.userId, updated.get("userAccountId").asLong());
        assertEquals(businessAccountId, updated.get("businessAccountId").asLong());
        assertEquals("Bea", updated.get("firstName").asText());
        List<Object> row = Client.rows("SELECT firstName, displayName, timeZoneId FROM useraccount WHERE userAccountId = ?",
                owner.userId).get(0);
        // The stored first name differs from the plain text, while the display name is stored as
        // sent.
        assertNotEquals("Bea", row.get(0));
        assertEquals("Bea M", row.get(1));
        assertEquals(3L, ((Number) row.get(2)).longValue());
        assertEquals("Bea", owner.get("/user").json().get("firstName").asText());
    }

    @Test
    void anotherUserIsUpdatedWithRolesWithinTheBusinessAccountOnly() throws Exception {
        Client owner = Client.owner("Investor");
        long colleague = colleague(owner, "Col");
        // The body asks for time zone 9, yet the assertion on 473 shows the colleague keeps 2, so
        // this call does not change the time zone.
        String body = "{\"firstName\":\"Cid\",\"lastName\":\"Roe\",\"email\":\"c@example.com\",\"displayName\":\"Cid\","
                + "\"timeZoneId\":9,\"roles\":[\"TBO\",\"Fund\"]}";
        JsonNode updated = owner.put("/user/" + colleague, body).json();
        assertEquals("Cid", updated.get("firstName").asText());
        assertEquals("[Fund,TBO]", "[" + roles(colleague).get(0) + "]");
        assertEquals(2L, Client.number("SELECT timeZoneId FROM useraccount WHERE userAccountId = ?", colleague));

        // Adding Admin is refused, and the roles stay as they were.
        assertEquals(403, owner.put("/user/" + colleague, body.replace("\"Fund\"", "\"Admin\"")).status);
        assertEquals("[Fund,TBO]", "[" + roles(colleague).get(0) + "]");
        // A new owner belongs to another business account, so its update is refused and the
        // display name stays unchanged.
        Client stranger = Client.owner("Investor");
        assertEquals(403, stranger.put("/user/" + colleague, body.replace("Cid", "Eve")).status);
        assertEquals("Cid", Client.text("SELECT displayName FROM useraccount WHERE userAccountId = ?", colleague));
        // An id that matches no user gives 404, not 403.
        assertEquals(404, owner.put("/user/999999999", body).status);

        // an administrator may grant Admin
        assertEquals(200, Client.admin().put("/user/" + colleague, body.replace("\"Fund\"", "\"Admin\"")).status);
        assertEquals("[Admin,TBO]", "[" + roles(colleague).get(0) + "]");
    }

    @Test
    void disableAndEnableAreAudited() throws Exception {
        Client owner = Client.owner("TBO");
        long colleague = colleague(owner, "Col");
        assertEquals(200, owner.put("/user/disable/" + colleague, "").status);
        assertEquals(false, Client.rows("SELECT enabled FROM useraccount WHERE userAccountId = ?", colleague).get(0).get(0));
        assertEquals(200, owner.put("/user/enable/" + colleague, "").status);
        assertEquals(true, Client.rows("SELECT enabled FROM useraccount WHERE userAccountId = ?", colleague).get(0).get(0));
        // string_agg in auditId order gives the actions in the order they were written.
        assertEquals("User disabled|User enabled", Client.text("SELECT string_agg(action, '|' ORDER BY auditId) FROM audit "
                + "WHERE entityId = ? AND creatorId = ?", colleague, owner.userId));

        // A user cannot disable itself through the id form, and its account stays enabled.
        assertNotEquals(200, owner.put("/user/disable/" + owner.userId, "").status);
        assertEquals(true, Client.rows("SELECT enabled FROM useraccount WHERE userAccountId = ?", owner.userId).get(0).get(0));

        // Without an id the caller disables itself: the session ends and later logins are refused.
        assertEquals(200, owner.put("/user/disable", "").status);
        assertEquals(401, owner.get("/user").status);
        assertEquals(403, owner.login(owner.userName, Client.PASSWORD).status);
        // Exactly one audit row is written, with the user as both entity and creator.
        assertEquals(1, Client.number("SELECT count(*) FROM audit WHERE entityId = ? AND creatorId = ? "
                + "AND action = 'User disabled'", owner.userId, owner.userId));
    }

    @Test
    void listsAreFilteredOrderedAndPaged() throws Exception {
        Client owner = Client.owner("Investor");
        // Two names contain "Alpha", and they match the uppercase "ALPHA" below, so nameLike
        // ignores case.
        colleague(owner, "Zed Alpha");
        colleague(owner, "Amy Alpha");
        colleague(owner, "Bob Beta");

        // Example: two matches at one item per page give totalItemCount 2 and totalPageCount 2,
        // and the DESC order puts "Zed Alpha" first.
        JsonNode page = owner.post("/user/list", "{\"nameLike\":\"ALPHA\",\"orderBy\":[{\"column\":\"displayName\","
                + "\"ordering\":\"DESC\"}],\"pageProperties\":{\"pageIndex\":0,\"itemsPerPage\":1}}").json();
        assertEquals(2, page.get("totalItemCount").asInt());
        assertEquals(2, page.get("totalPageCount").asInt());
        assertEquals("Zed Alpha", page.get("result").get(0).get("displayName").asText());

        // The first 12 characters are "investor" plus the first digits of the sequence; colleague
        // names start with "colleague", so only the owner matches.
        JsonNode all = owner.post("/user/list", "{\"keyword\":\"" + owner.userName.substring(0, 12) + "\"}").json();
        assertEquals(1, all.get("totalItemCount").asInt());
        assertEquals("Ann", all.get("result").get(0).get("firstName").asText());
        // An empty filter lists the whole business account: the owner plus three colleagues.
        assertEquals(4, owner.post("/user/list", "{}").json().get("totalItemCount").asInt());

        assertEquals(403, owner.post("/admin/user/list", "{}").status);
        JsonNode admin = Client.admin().post("/admin/user/list", "{\"keyword\":\"" + owner.userName + "\"}").json();
        assertEquals(1, admin.get("totalItemCount").asInt());
        // The admin list spans every business account, so it holds more than this account's four
        // users.
        assertTrue(Client.admin().post("/admin/user/list", "{}").json().get("totalItemCount").asInt() > 4);
    }

    @Test
    void changePasswordChecksTheOldPasswordAndTheRules() throws Exception {
        Client owner = Client.owner("Investor");
        assertNotEquals(200, owner.post("/user/changePassword", "{\"oldPassword\":\"Wrong123\",\"newPassword\":\"Better123\"}").status);
        // This new password differs from the accepted one only by its lowercase first letter, and
        // it is refused with 400.
        assertEquals(400, owner.post("/user/changePassword", "{\"oldPassword\":\"Secret123\",\"newPassword\":\"better123\"}").status);
        assertEquals(200, owner.post("/user/changePassword", "{\"oldPassword\":\"Secret123\",\"newPassword\":\"Better123\"}").status);
        // Fresh Clients are used so that the logins do not depend on the owner's session.
        assertEquals(403, new Client().login(owner.userName, Client.PASSWORD).status);
        assertEquals(200, new Client().login(owner.userName, "Better123").status);
    }

    @Test
    void adminInvitesIntoItsBusinessAccountAndTheMailOpensAPasswordSession() throws Exception {
        Client admin = Client.admin();
        String user = Client.newUserName("invited");
        assertEquals(200, admin.post("/user/invite", "{\"userName\":\"" + user + "\",\"roles\":[\"TBO\"],\"language\":\"en\"}").status);
        // The invited user lands in the administrator's business account.
        assertEquals(Client.text("SELECT businessAccountId FROM useraccount WHERE userName = 'admin@example.com'"),
                Client.text("SELECT businessAccountId FROM useraccount WHERE userName = ?", user));
        // no password is known before the invited user sets one, and the token lives the configured 24 hours
        assertEquals(403, new Client().login(user, "VERY#MUCH#SECRET#123").status);
        assertEquals(true, Client.rows("SELECT resetPasswordTokenExpiration < now() + interval '25 hours' FROM useraccount "
                + "WHERE userName = ?", user).get(0).get(0));
        // The invitation is the first message, UID 1, of the new address's inbox.
        String mail = Client.mail(user, 1);
        assertTrue(mail.contains("Subject: You are invited to Handelion"), mail);

        Client invited = new Client();
        assertEquals(200, invited.post("/auth/login/resetPassword",
                "{\"email\":\"" + user + "\",\"token\":\"" + Client.tokenInMail(mail) + "\"}").status);
        // complete accepts a body with only a password and a first name.
        assertEquals(200, invited.put("/auth/complete", "{\"password\":\"Invited123\",\"firstName\":\"Ivy\"}").status);
        assertEquals(200, invited.login(user, "Invited123").status);
        assertEquals("TBO", invited.get("/user").json().get("roles").get(0).asText());

        Client owner = Client.owner("Investor");
        // An Investor owner may not invite, and gets 403.
        assertEquals(403, owner.post("/user/invite", "{\"userName\":\"" + Client.newUserName("no") + "\",\"roles\":[\"TBO\"]}").status);
    }

    @Test
    void referenceCallsAnswer() throws Exception {
        Client admin = Client.admin();
        JsonNode roles = admin.get("/admin/role").json();
        assertEquals("[Admin, Fund, Investor, TBO]", roles.findValuesAsText("name").toString());
        assertEquals(200, admin.get("/admin/user/registration/update").status);

        Client owner = Client.owner("TBO");
        assertEquals(403, owner.get("/admin/user/registration/update").status);
        JsonNode zones = owner.get("/reference/timezone").json();
        // Compares neighbouring pairs, so the zones must be in ascending display-name order; with
        // zero or one zone the loop does not run.
        for (int i = 1; i < zones.size(); i++) {
            assertTrue(zones.get(i - 1).get("displayName").asText().compareTo(zones.get(i).get("displayName").asText()) <= 0);
        }
        assertEquals(200, owner.put("/user/session/touch", "").status);
    }

    @Test
    void securedFacadesRefuseRolesAndPermissionsTheirRulesDoNotAllow() throws Exception {
        // class rule of the user facade: Admin, Investor or TBO; the session's roles are read anew
        Client fund = Client.owner("Investor");
        // The role is changed in the database after login; the next call reads it again and sees
        // Fund.
        Client.update("UPDATE useraccount_role SET roleId = (SELECT roleId FROM role WHERE name = 'Fund') "
                + "WHERE userAccountId = ?", fund.userId);
        Client.Response user = fund.get("/user");
        assertEquals(401, user.status);
        // The refused role is answered with 401 and a plain error code as the body.
        assertEquals("error_role_not_allowed", user.body);
        assertEquals(403, fund.get("/business").status);
        // class rule of the password changer facade: Admin or PasswordChanger
        Client owner = Client.owner("TBO");
        // A TBO session on its own may not call the password changer.
        assertEquals(403, owner.put("/auth/password", "{\"password\":\"Other1234\"}").status);

        // method rule: enabling a user needs usr:enable
        long colleague = colleague(owner, "Col");
        // The ids are looked up so that the exact row can be restored in the finally block.
        long permission = Client.number("SELECT permissionId FROM permission WHERE code = 'usr:enable'");
        long tbo = Client.number("SELECT roleId FROM role WHERE name = 'TBO'");
        try {
            Client.update("DELETE FROM role_permission WHERE roleId = ? AND permissionId = ?", tbo, permission);
            assertEquals(403, owner.put("/user/enable/" + colleague, "").status);
            // Other calls still pass, so only the method rule refused the enable call.
            assertEquals(200, owner.get("/user").status);
        } finally {
            Client.update("INSERT INTO role_permission (roleId, permissionId) VALUES (?, ?)", tbo, permission);
        }
        // Once the permission row is back, the same call succeeds, because permissions are read
        // again for each call.
        assertEquals(200, owner.put("/user/enable/" + colleague, "").status);
    }

    @Test
    void dataCleanerRemovesUnconfirmedUsersCreatedByTheEndOfTheDayDaysBack() throws Exception {
        // the test command runs the cleaner every 5 seconds; data.cleaner.user.reg.not.confirmed.days.back is 7
        Client client = new Client();
        String old = Client.newUserName("old");
        String recent = Client.newUserName("recent");
        String confirmed = Client.newUserName("confirmed");
        for (String user : new String[] {old, recent, confirmed}) {
            assertEquals(200, client.post("/anonymous/useraccount/create", Client.registration(user, "Investor")).status);
        }
        // Example: with D as today's midnight, old and confirmed get D minus 7 days plus 23 hours,
        // late on the day seven days back, while recent gets D minus 6 days.
        Client.update("UPDATE useraccount SET createdOn = date_trunc('day', now()) - interval '7 days' + interval '23 hours' "
                + "WHERE userName IN (?, ?)", old, confirmed);
        // The confirmed flag should keep this account from the cleaner despite its old creation
        // time.
        Client.update("UPDATE useraccount SET confirmed = TRUE WHERE userName = ?", confirmed);
        Client.update("UPDATE useraccount SET createdOn = date_trunc('day', now()) - interval '6 days' WHERE userName = ?", recent);

        // Polls for up to 30 seconds, leaving room for several 5-second cleaner runs.
        for (int i = 0; i < 30 && Client.number("SELECT count(*) FROM useraccount WHERE userName = ?", old) > 0; i++) {
            Thread.sleep(1000);
        }
        assertEquals(0, Client.number("SELECT count(*) FROM useraccount WHERE userName = ?", old));
        // The recent and the confirmed accounts must survive the cleanup.
        assertEquals(1, Client.number("SELECT count(*) FROM useraccount WHERE userName = ?", recent));
        assertEquals(1, Client.number("SELECT count(*) FROM useraccount WHERE userName = ?", confirmed));
    }
}
