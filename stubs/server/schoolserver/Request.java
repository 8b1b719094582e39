// Stand-in of the school's web server, for tests and manual runs; not part of the app.
package schoolserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A request as the handlers see it: the form fields and uploaded files of its body (url-encoded
 * or multipart) and its headers, plus the store the server works on.
 */
final class Request {

    /** A file part of a multipart body. */
    record Upload(String fileName, String contentType, byte[] content) {
    }

    final Map<String, String> fields = new HashMap<>();
    final Map<String, Upload> files = new HashMap<>();
    final Headers headers;
    final Store store;

    private Request(Headers headers, Store store) {
        this.headers = headers;
        this.store = store;
    }

    static Request read(HttpExchange exchange, Store store) throws IOException {
        Request request = new Request(exchange.getRequestHeaders(), store);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = request.header("Content-Type");
        if (type == null) return request;
        if (type.startsWith("application/x-www-form-urlencoded")) {
            request.readUrlEncoded(new String(body, StandardCharsets.ISO_8859_1));
        } else if (type.startsWith("multipart/form-data")) {
            request.readMultipart(body, boundary(type));
        }
        return request;
    }

    String header(String name) {
        return headers.getFirst(name);
    }

    /** The field's value, or null when it is missing or empty. */
    String field(String name) {
        String value = fields.get(name);
        return value == null || value.isEmpty() ? null : value;
    }

    /** The field's value; refuses the request when it is missing or empty. */
    String required(String name) {
        String value = field(name);
        if (value == null) throw new Refusal(name + " is missing");
        return value;
    }

    /** The field as a whole number, or fallback when it is missing. */
    int number(String name, int fallback) {
        String value = field(name);
        if (value == null) return fallback;
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new Refusal(name + " is not a number");
        }
    }

    private void readUrlEncoded(String body) {
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static String boundary(String contentType) {
        for (String param : contentType.split(";")) {
            param = param.trim();
            if (param.startsWith("boundary=")) {
                String b = param.substring("boundary=".length());
                return b.startsWith("\"") ? b.substring(1, b.length() - 1) : b;
            }
        }
        throw new Refusal("multipart body without boundary");
    }

    /**
     * Splits the body at "--boundary" lines. A part whose Content-Disposition names a filename is a
     * file; any other part is a text field (UTF-8).
     */
    private void readMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int partStart = at + delimiter.length;
            // "--" right after the delimiter closes the body
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') break;
            partStart += 2; // CRLF after the delimiter line
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            if (headersEnd < 0 || headersEnd > next) break;
            String partHeaders = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
            int contentStart = headersEnd + 4;
            int contentEnd = next - 2; // CRLF before the next delimiter
            byte[] content = Arrays.copyOfRange(body, contentStart, Math.max(contentStart, contentEnd));
            readPart(partHeaders, content);
            at = next;
        }
    }

    private void readPart(String partHeaders, byte[] content) {
        String name = null, fileName = null, contentType = null;
        for (String line : partHeaders.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) continue;
            String key = line.substring(0, colon).trim();
            String value = line.substring(colon + 1).trim();
            if (key.equalsIgnoreCase("Content-Disposition")) {
                name = dispositionParam(value, "name");
                fileName = dispositionParam(value, "filename");
            } else if (key.equalsIgnoreCase("Content-Type")) {
                contentType = value;
            }
        }
        if (name == null) return;
        if (fileName != null) files.put(name, new Upload(fileName, contentType, content));
        else fields.put(name, new String(content, StandardCharsets.UTF_8));
    }

    private static String dispositionParam(String disposition, String param) {
        for (String piece : disposition.split(";")) {
            piece = piece.trim();
            if (piece.startsWith(param + "=")) {
                String value = piece.substring(param.length() + 1);
                return value.startsWith("\"") ? value.substring(1, value.length() - 1) : value;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
