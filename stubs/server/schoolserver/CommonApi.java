// Stand-in of the school's web server, for tests and manual runs; not part of the app.
package schoolserver;

import com.google.gson.JsonObject;

/**
 * Endpoints under /web/Common/, and the login that the three roles' login endpoints share.
 */
final class CommonApi {

    private CommonApi() {
    }

    static void register(SchoolServer server) {
        server.addPublic("/web/Common/versionCheck", CommonApi::versionCheck);
        server.addPublic("/web/Common/getFinYear", CommonApi::getFinYear);
        server.add("/web/Common/checkSum", Fees::checkSum);
    }

    /** The published app version (data "version"); SplashActivity compares it with its own. */
    static JsonObject versionCheck(Request request) {
        JsonObject reply = Store.success();
        reply.addProperty("version", Store.text(request.store.data(), "version"));
        return reply;
    }

    static JsonObject getFinYear(Request request) {
        JsonObject reply = Store.success();
        reply.add("years", request.store.table("years").deepCopy());
        return reply;
    }

    /**
     * Checks the user's password, stores the FCM id sent and issues a new token (the earlier one
     * stops working). Replies status "token-created" with the user's record and token under the
     * role's key; an inactive user gets its record too, the app blocks it.
     */
    static JsonObject login(Request request, Role role) {
        request.required("finyear");
        JsonObject user = request.store.user(role, request);
        if (!request.required(role.pwdKey).equals(Store.text(user, role.pwdKey)))
            throw new Refusal("Wrong password");
        String fcmId = request.field(role.fcmKey);
        if (fcmId != null) user.addProperty(role.fcmKey, fcmId);
        String token = request.store.issueToken(role, user);
        JsonObject record = request.store.profile(role, user);
        record.addProperty(role.tokenKey, token);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "token-created");
        reply.add(role.type, record);
        return reply;
    }
}
