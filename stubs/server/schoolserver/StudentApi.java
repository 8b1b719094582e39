// Stand-in of the school's web server, for tests and manual runs; not part of the app.
package schoolserver;

/**
 * Endpoints under /web/Student/.
 */
final class StudentApi {

    private StudentApi() {
    }

    static void register(SchoolServer server) {
        server.addPublic("/web/Student/login", request -> CommonApi.login(request, Role.STUDENT));
    }
}
