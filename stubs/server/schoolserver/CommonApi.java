// Stand-in of the school's web server, for tests and manual runs; not part of the app.
package schoolserver;

import com.google.gson.JsonObject;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Endpoints under /web/Common/, and the login that the three roles' login endpoints share.
 */
final class CommonApi {

    private CommonApi() {
    }

    static void register(SchoolServer server) {
        server.addPublic("/web/Common/versionCheck", CommonApi::versionCheck);
        server.addPublic("/web/Common/getFinYear", CommonApi::getFinYear);
        server.addPublic("/web/Common/checkUserName", CommonApi::checkUserName);
        server.addPublic("/web/Common/frgtPwd", CommonApi::frgtPwd);
        server.add("/web/Common/chngPwd", CommonApi::chngPwd);
        server.add("/web/Common/updatePic", CommonApi::updatePic);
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

    /**
     * Issues a new OTP (4 random digits) to the user that the type's user-name field names, keeps
     * it on the user (the real server sends it by SMS) and replies it with the user's mobile.
     */
    static JsonObject checkUserName(Request request) {
        request.required("finyear");
        Role role = role(request);
        JsonObject user = request.store.user(role, request);
        String otp = String.format("%04d", ThreadLocalRandom.current().nextInt(10000));
        user.addProperty("otp", otp);
        JsonObject reply = Store.success();
        reply.addProperty("otp", otp);
        reply.addProperty("mobile", Store.text(user, mobileKey(role)));
        return reply;
    }

    /** Stores the new password of a user that was issued an OTP, which it uses up. */
    static JsonObject frgtPwd(Request request) {
        request.required("finyear");
        Role role = role(request);
        JsonObject user = request.store.user(role, request);
        if (!user.has("otp")) throw new Refusal("No OTP was issued to " + Store.text(user, role.userKey));
        user.addProperty(role.pwdKey, request.required(role.pwdKey));
        user.remove("otp");
        return Store.success();
    }

    /** Replaces the user's password with the one sent when oPwd is the current one. */
    static JsonObject chngPwd(Request request) {
        request.required("finyear");
        Role role = role(request);
        JsonObject user = request.store.user(role, request);
        if (!request.required("oPwd").equals(Store.text(user, role.pwdKey)))
            throw new Refusal("Old password is wrong");
        user.addProperty(role.pwdKey, request.required(role.pwdKey));
        return Store.success();
    }

    /**
     * Keeps the uploaded profilePic under profilePic/<type>, where the app loads pictures from,
     * and sets its name on the user.
     */
    static JsonObject updatePic(Request request) {
        request.required("finyear");
        Role role = role(request);
        JsonObject user = request.store.user(role, request);
        Request.Upload pic = request.files.get("profilePic");
        if (pic == null) throw new Refusal("profilePic is missing");
        String name = request.store.storeUpload(pic, "profilePic/" + role.type);
        user.addProperty(picKey(role), name);
        JsonObject reply = Store.success();
        reply.addProperty("profilepic", name);
        return reply;
    }

    /** The role that the request's type names; refuses any other. */
    private static Role role(Request request) {
        String type = request.required("type");
        for (Role role : Role.values()) {
            if (role.type.equals(type)) return role;
        }
        throw new Refusal("Unknown type " + type);
    }

    private static String mobileKey(Role role) {
        return switch (role) {
            case ADMIN -> "aMob";
            case TEACHER -> "tMob";
            case STUDENT -> "sMob";
        };
    }

    /** The field of the user's record that names its picture, as the app's models have it. */
    private static String picKey(Role role) {
        return switch (role) {
            case ADMIN -> "aProfilePic";
            case TEACHER -> "tProfilePic";
            case STUDENT -> "sImage";
        };
    }
}
