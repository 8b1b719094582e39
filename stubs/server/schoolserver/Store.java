// Stand-in of the school's web server, for tests and manual runs; not part of the app.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * The data the stand-in holds (the seed file's JSON, changed in place by the endpoints) and the
 * helpers its endpoints share: tables and lookups, users and tokens, paging, uploads.
 * Tables are the top-level arrays of the data (admins, teachers, students, circulars, ...); their
 * records carry the app's model field names, ids as strings.
 */
final class Store {

    private final JsonObject data;
    private final Path uploadDir;
    private final SecureRandom random = new SecureRandom();

    Store(JsonObject data, Path uploadDir) {
        this.data = data;
        this.uploadDir = uploadDir;
    }

    JsonObject data() {
        return data;
    }

    /** Now as the records' dates hold it, e.g. "2026-07-01 09:30:00". */
    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** One more than the largest id that the table's key holds (1 for an empty table). */
    String nextId(String table, String key) {
        int max = 0;
        for (JsonObject row : rows(table)) max = Math.max(max, Integer.parseInt(text(row, key)));
        return String.valueOf(max + 1);
    }

    static JsonObject success() {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "success");
        return reply;
    }

    /** The named top-level array, added empty when the data has none. */
    JsonArray table(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    List<JsonObject> rows(String table) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : table(table)) rows.add(e.getAsJsonObject());
        return rows;
    }

    /** The record's value as text, or null when it is missing or JSON null. */
    static String text(JsonObject record, String key) {
        JsonElement value = record.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** The first record of the table whose key holds value, or null. */
    JsonObject find(String table, String key, String value) {
        if (value == null) return null;
        for (JsonObject row : rows(table)) {
            if (value.equals(text(row, key))) return row;
        }
        return null;
    }

    /** The user that the request's user-name field of this role names; refuses an unknown one. */
    JsonObject user(Role role, Request request) {
        String name = request.required(role.userKey);
        JsonObject user = find(role.table, role.userKey, name);
        if (user == null) throw new Refusal("No " + role.type + " " + name);
        return user;
    }

    /** The user holding this token (issued by a login), or null. */
    JsonObject signedIn(String token) {
        if (token == null || token.isEmpty()) return null;
        for (Role role : Role.values()) {
            JsonObject user = find(role.table, role.tokenKey, token);
            if (user != null) return user;
        }
        return null;
    }

    /** Stores a new token on the user, replacing the one an earlier login issued. */
    String issueToken(Role role, JsonObject user) {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) token.append(String.format("%02x", b));
        user.addProperty(role.tokenKey, token.toString());
        return token.toString();
    }

    /** A copy of the record to send: without passwords, tokens and the OTP of a password reset. */
    static JsonObject shown(JsonObject record) {
        JsonObject copy = record.deepCopy();
        copy.remove("otp");
        for (Role role : Role.values()) {
            copy.remove(role.pwdKey);
            copy.remove(role.tokenKey);
        }
        return copy;
    }

    /**
     * The user's record as the app reads it: without passwords and tokens, with the names of its
     * standard and division (stStd, dDiv) for a teacher or student.
     */
    JsonObject profile(Role role, JsonObject user) {
        JsonObject shown = shown(user);
        return role.stdKey == null ? shown : withStdDiv(shown, role.stdKey, role.divKey);
    }

    /**
     * Sets stStd and dDiv on the record from the standard and division its two keys point to, as
     * the models carry them beside the ids.
     */
    JsonObject withStdDiv(JsonObject record, String stdKey, String divKey) {
        JsonObject std = find("standards", "stId", text(record, stdKey));
        JsonObject div = find("divisions", "dId", text(record, divKey));
        if (std != null) record.addProperty("stStd", text(std, "stStd"));
        if (div != null) record.addProperty("dDiv", text(div, "dDiv"));
        return record;
    }

    /** The rows from the request's offset, at most its limit of them; both fields are optional. */
    static JsonArray page(List<JsonObject> rows, Request request) {
        int offset = Math.max(0, request.number("offset", 0));
        int limit = request.number("limit", rows.size());
        JsonArray page = new JsonArray();
        for (int i = offset; i < rows.size() && i < (long) offset + limit; i++) page.add(rows.get(i).deepCopy());
        return page;
    }

    /**
     * Saves an uploaded file under uploadDir/folder (folder as in the download paths, e.g.
     * "circular") and returns the name it is stored and served under.
     */
    String storeUpload(Request.Upload file, String folder) {
        String name = Paths.get(file.fileName()).getFileName().toString();
        try {
            Path dir = Files.createDirectories(uploadDir.resolve(folder));
            Files.write(dir.resolve(name), file.content());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return name;
    }
}
