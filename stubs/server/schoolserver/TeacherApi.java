// Stand-in of the school's web server, for tests and manual runs; not part of the app.
package schoolserver;

/**
 * Endpoints under /web/Teacher/.
 */
final class TeacherApi {

    private TeacherApi() {
    }

    static void register(SchoolServer server) {
        server.addPublic("/web/Teacher/login", request -> CommonApi.login(request, Role.TEACHER));
    }
}
