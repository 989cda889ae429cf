/*
 * Drives the running service over HTTP and reads or changes its database and test mailboxes
 * directly, so tests can check what happens behind each HTTP call. Each instance owns its own
 * HttpClient with its own cookie manager, so two instances act as two separate browser sessions.
 * The static owner and admin helpers return a logged-in instance; owner must register, read the
 * reset token, open a password session with it, complete the account and then log in, in that
 * order. Database helpers open a fresh JDBC connection for every call, and mail polls an IMAP
 * inbox until the wanted message appears.
 */
package com.norvanex.handelion.presentation.services;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test helper: one session (cookie jar) against the started service, plus the database and the
 * GreenMail mailboxes beside it.
 */
class Client {

    static final String BASE = "http://localhost:8080/handelion/rest";
    static final String PASSWORD = "Secret123";
    static final ObjectMapper JSON = new ObjectMapper();
    /**
     * Seeded from the clock so generated names and boundaries differ between runs against the same
     * database; incrementAndGet keeps values distinct even when tests run in parallel. Example: a
     * seed of 1000 makes the first newUserName("reg") start with "reg1001".
     */
    private static final AtomicLong SEQUENCE = new AtomicLong(System.currentTimeMillis());

    /**
     * The cookie manager keeps the session cookie that login or the password-session call sets and
     * sends it on later requests; without it every request would be anonymous.
     */
    final HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
    /**
     * Only owner and admin fill userName and userId; a plain new Client leaves them null and 0.
     */
    String userName;
    long userId;

    /**
     * Keeps the body as text so plain error codes can be compared as strings; it is parsed as JSON
     * only on demand.
     */
    static class Response {
        final int status;
        final String body;

        Response(int status, String body) {
            this.status = status;
            this.body = body;
        }

        /**
         * Throws when the body is not JSON, for example when the answer is a bare error code.
         */
        JsonNode json() throws IOException {
            return JSON.readTree(body);
        }
    }

    /**
     * The path is appended to BASE as it is, so it must begin with a slash.
     */
    Response get(String path) throws Exception {
        return send(HttpRequest.newBuilder(URI.create(BASE + path)).GET());
    }

    Response post(String path, String json) throws Exception {
        return send(HttpRequest.newBuilder(URI.create(BASE + path)).header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(json)));
    }

    Response put(String path, String json) throws Exception {
        return send(HttpRequest.newBuilder(URI.create(BASE + path)).header("Content-Type", "application/json")
                .PUT(HttpRequest.BodyPublishers.ofString(json)));
    }

    /**
     * multipart/form-data with the given parts: name, content type, body (String or byte[]).
     */
    Response multipart(String path, Object... parts) throws Exception {
        // The shared sequence makes the boundary unique per request, so it cannot collide with the
        // boundary of another multipart call.
        String boundary = "----handelion" + SEQUENCE.incrementAndGet();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Parts are read as triples of name, content type and body; a length that is not a
        // multiple of three throws ArrayIndexOutOfBoundsException. Example: ("file", "image/png",
        // bytes, "meta", "application/json", "{}") yields two parts, and only the one named "file"
        // gets a filename.
        for (int i = 0; i < parts.length; i += 3) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + parts[i] + "\""
                    + ("file".equals(parts[i]) ? "; filename=\"logo\"" : "")
                    + "\r\nContent-Type: " + parts[i + 1] + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            // A byte[] body is written unchanged; any other value is written as its toString in
            // UTF-8.
            out.write(parts[i + 2] instanceof byte[] ? (byte[]) parts[i + 2]
                    : parts[i + 2].toString().getBytes(StandardCharsets.UTF_8));
            // Each part body must end with CRLF before the next delimiter line.
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        // The final delimiter carries a trailing "--", which tells the server that no more parts
        // follow.
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return send(HttpRequest.newBuilder(URI.create(BASE + path))
                .header("Content-Type", "multipart/form-data; boundary=" + boundary)
                .POST(HttpRequest.BodyPublishers.ofByteArray(out.toByteArray())));
    }

    /**
     * Waits for the whole response and reads the body as text for every status, so a 4xx or 5xx
     * answer is returned rather than thrown.
     */
    private Response send(HttpRequest.Builder request) throws Exception {
        HttpResponse<String> response = http.send(request.build(), HttpResponse.BodyHandlers.ofString());
        return new Response(response.statusCode(), response.body());
    }

    Response login(String user, String password) throws Exception {
        return post("/auth/login", "{\"username\":\"" + user + "\",\"password\":\"" + password + "\"}");
    }

    /**
     * Example: prefix "reg" with the sequence at 1001 gives "reg1001" followed by the fixed
     * domain.
     */
    static String newUserName(String prefix) {
        return prefix + SEQUENCE.incrementAndGet() + "@example.com";
    }

    /**
     * The company name is always "Company of " plus the user name, which lets tests find the
     * business account by that name.
     */
    static String registration(String userName, String role) {
        return "{\"userName\":\"" + userName + "\",\"role\":\"" + role + "\",\"companyName\":\"Company of " + userName
                + "\",\"city\":\"Oslo\",\"phoneNumber\":\"+123 456789\",\"timeZoneId\":1,\"language\":\"en\"}";
    }

    /**
     * Registers a business with a new user of the role, completes the registration with the token
     * stored for it, and logs that user in.
     */
    static Client owner(String role) throws Exception {
        // Each step needs the one before it: the token exists only after create, complete needs
        // the password session that resetPassword opens, and only the last login gives a normal
        // session.
        Client client = new Client();
        client.userName = newUserName(role.toLowerCase());
        assertEquals(200, client.post("/anonymous/useraccount/create", registration(client.userName, role)).status);
        // Read right after create so the id is known before any session call; number throws if no
        // row was written.
        client.userId = number("SELECT userAccountId FROM useraccount WHERE userName = ?", client.userName);
        assertEquals(200, client.post("/auth/login/resetPassword", "{\"email\":\"" + client.userName
                + "\",\"token\":\"" + token(client.userName) + "\"}").status);
        assertEquals(200, client.put("/auth/complete", "{\"password\":\"" + PASSWORD
                + "\",\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"phoneNumber\":\"+123 456789\"}").status);
        assertEquals(200, client.login(client.userName, PASSWORD).status);
        return client;
    }

    static Client admin() throws Exception {
        Client client = new Client();
        client.userName = "admin@example.com";
        // Depends on an administrator account that already exists in the database; number throws
        // IndexOutOfBoundsException if it is absent.
        client.userId = number("SELECT userAccountId FROM useraccount WHERE userName = ?", client.userName);
        assertEquals(200, client.login(client.userName, "Admin1234").status);
        return client;
    }

    /**
     * Returns null when the user is missing or the token column is NULL.
     */
    static String token(String userName) throws SQLException {
        return text("SELECT resetPasswordToken FROM useraccount WHERE userName = ?", userName);
    }

    static Connection db() throws SQLException {
        return DriverManager.getConnection("jdbc:postgresql://localhost:5432/handelion", "handelion", "handelion");
    }

    /**
     * Parameters are bound by position starting at 1, and each column is read with getObject, so
     * values keep their JDBC types. For example, a boolean column comes back as Boolean, which is
     * why tests compare it with true or false.
     */
    static List<List<Object>> rows(String sql, Object... params) throws SQLException {
        try (Connection c = db(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            List<List<Object>> rows = new ArrayList<>();
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    List<Object> row = new ArrayList<>();
                    for (int col = 1; col <= rs.getMetaData().getColumnCount(); col++) {
                        row.add(rs.getObject(col));
                    }
                    rows.add(row);
                }
            }
            return rows;
        }
    }

    /**
     * Gives the first column of the first row as text, or null when there is no row or the value
     * is SQL NULL.
     */
    static String text(String sql, Object... params) throws SQLException {
        List<List<Object>> rows = rows(sql, params);
        return rows.isEmpty() || rows.get(0).get(0) == null ? null : rows.get(0).get(0).toString();
    }

    /**
     * Throws IndexOutOfBoundsException on an empty result and NullPointerException on NULL. It
     * also works for INSERT ... RETURNING, because executeQuery returns the returned row.
     */
    static long number(String sql, Object... params) throws SQLException {
        return ((Number) rows(sql, params).get(0).get(0)).longValue();
    }

    /**
     * Returns the number of affected rows; it runs statements that produce no result set.
     */
    static int update(String sql, Object... params) throws SQLException {
        try (Connection c = db(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            return ps.executeUpdate();
        }
    }

    /**
     * The raw text of message number uid of the address's GreenMail inbox, read over IMAP; waits
     * for the e-mail timer up to 40 seconds. Soft line breaks are joined.
     */
    static String mail(String address, int uid) throws Exception {
        // Up to 40 attempts with one second of sleep after each failure, so it gives up after
        // roughly 40 seconds.
        for (int i = 0; i < 40; i++) {
            Process curl = new ProcessBuilder("curl", "-s", "imap://127.0.0.1:3143/INBOX;UID=" + uid,
                    "--user", address + ":any").redirectErrorStream(true).start();
            // Error output is merged into standard output, so a non-empty text alone does not mean
            // success; the exit code must also be 0.
            String message = new String(curl.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (curl.waitFor() == 0 && !message.isEmpty()) {
                // Removes quoted-printable soft line breaks so that long links and tokens are not
                // split. Example: "tok=\r\nen" becomes "token".
                return message.replace("=\r\n", "");
            }
            Thread.sleep(1000);
        }
        throw new AssertionError("no mail " + uid + " for " + address);
    }

    /**
     * Takes the first match only, and the token stops at any character outside letters, digits,
     * underscore and hyphen, such as a quote or an ampersand.
     */
    static String tokenInMail(String message) {
        Matcher m = Pattern.compile("token=([A-Za-z0-9_-]+)").matcher(message);
        if (!m.find()) {
            throw new AssertionError("no token in " + message);
        }
        return m.group(1);
    }
}
