// Stand-in of the school's web server, for tests and manual runs; not part of the app.
package schoolserver;

/**
 * Thrown by a handler that refuses a request; the server replies HTTP 200 with status "failure"
 * and this message.
 */
class Refusal extends RuntimeException {
    Refusal(String message) {
        super(message);
    }
}
