// Stand-in of the school's web server, for tests and manual runs; not part of the app.
package schoolserver;

import com.google.gson.JsonObject;

/**
 * One endpoint of the stand-in: reads the request and returns the reply to send with HTTP 200.
 * A refused request throws Refusal.
 */
interface Handler {
    JsonObject handle(Request request);
}
