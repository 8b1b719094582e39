// Stand-in of the school's web server, for tests and manual runs; not part of the app.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static schoolserver.Store.text;

/**
 * Endpoints under /web/Admin/ and /web/AdminStudent/ (several of them serve teachers and students
 * too).
 */
final class AdminApi {

    /** Newest first: by ccDate, then by id. */
    private static final Comparator<JsonObject> NEWEST_FIRST = Comparator
            .comparing((JsonObject c) -> String.valueOf(text(c, "ccDate")))
            .thenComparingInt(c -> Integer.parseInt(text(c, "cId")))
            .reversed();

    private AdminApi() {
    }

    static void register(SchoolServer server) {
        server.addPublic("/web/Admin/login", request -> CommonApi.login(request, Role.ADMIN));
        server.add("/web/Admin/getAdmin", AdminApi::getAdmin);
        server.add("/web/Admin/getTeacher", AdminApi::getTeacher);
        server.add("/web/AdminStudent/getStudent", AdminApi::getStudent);
        server.add("/web/Admin/getAllCircular", AdminApi::getAllCircular);
        server.add("/web/Admin/getStdDivSchool", AdminApi::getStdDivSchool);
        server.add("/web/Admin/getSubTeacher", AdminApi::getSubTeacher);
        server.add("/web/Admin/addTimeTable", AdminApi::addTimeTable);
        server.add("/web/AdminStudent/getAllStudent", AdminApi::getAllStudent);
        server.add("/web/Admin/getCircular", AdminApi::getCircular);
    }

    static JsonObject getAdmin(Request request) {
        JsonObject reply = Store.success();
        reply.add("admin", request.store.profile(Role.ADMIN, request.store.user(Role.ADMIN, request)));
        return reply;
    }

    /**
     * The teacher named by tUsName, with what it teaches in the year (assignteachers rows, with the
     * subject's, standard's, division's and teacher's names).
     */
    static JsonObject getTeacher(Request request) {
        String year = request.required("finyear");
        Store store = request.store;
        JsonObject teacher = store.user(Role.TEACHER, request);
        JsonArray subjects = new JsonArray();
        for (JsonObject at : store.rows("assignteachers")) {
            if (!year.equals(text(at, "atfyFk")) || !text(teacher, "tId").equals(text(at, "atTFk"))) continue;
            JsonObject row = store.withStdDiv(at.deepCopy(), "atstFk", "atdvFk");
            JsonObject subject = store.find("subjects", "sbId", text(at, "atsuFk"));
            if (subject != null) row.addProperty("sbName", text(subject, "sbName"));
            row.addProperty("tName", text(teacher, "tName"));
            subjects.add(row);
        }
        JsonObject reply = Store.success();
        reply.add("teacher", store.profile(Role.TEACHER, teacher));
        reply.add("assignteachers", subjects);
        return reply;
    }

    static JsonObject getStudent(Request request) {
        JsonObject reply = Store.success();
        reply.add("student", request.store.profile(Role.STUDENT, request.store.user(Role.STUDENT, request)));
        return reply;
    }

    /**
     * The circulars of the year that the caller's type may see, newest first, paged: an admin sees
     * all; a teacher those for everyone and for teachers; a student those for everyone and those
     * for students of the standard and division it sends (cstFk, cdvFk: names, as the circulars
     * hold them), either filter left out when not sent.
     */
    static JsonObject getAllCircular(Request request) {
        String year = request.required("finyear");
        String type = request.required("type");
        if (!type.equals(Role.ADMIN.type) && !type.equals(Role.TEACHER.type) && !type.equals(Role.STUDENT.type))
            throw new Refusal("Unknown type " + type);
        String std = request.field("cstFk");
        String div = request.field("cdvFk");
        List<JsonObject> seen = new ArrayList<>();
        for (JsonObject circular : request.store.rows("circulars")) {
            if (!year.equals(text(circular, "cfyFk"))) continue;
            String audience = audience(circular);
            boolean shown = switch (type) {
                case "admin" -> true;
                case "teacher" -> audience.equals("all") || audience.equals("teacher");
                default -> audience.equals("all") || (audience.equals("student")
                        && (std == null || std.equals(text(circular, "cstFk")))
                        && (div == null || div.equals(text(circular, "cdvFk"))));
            };
            if (shown) seen.add(circular);
        }
        seen.sort(NEWEST_FIRST);
        JsonObject reply = Store.success();
        reply.add("circulars", Store.page(seen, request));
        return reply;
    }

    /**
     * Who a circular is for, read from its cFor (an entry of the app's array circular): "student"
     * when it names students, "teacher" when it names teachers, else "all".
     */
    private static String audience(JsonObject circular) {
        String cFor = String.valueOf(text(circular, "cFor")).toLowerCase(Locale.ROOT);
        if (cFor.contains("student")) return "student";
        if (cFor.contains("teacher")) return "teacher";
        return "all";
    }

    /** The admin (aUsName) or teacher (tUsName) that the request's type names. */
    private static JsonObject adminOrTeacher(Request request) {
        String type = request.required("type");
        if (type.equals(Role.ADMIN.type)) return request.store.user(Role.ADMIN, request);
        if (type.equals(Role.TEACHER.type)) return request.store.user(Role.TEACHER, request);
        throw new Refusal("Unknown type " + type);
    }

    /** The standards ("std") and divisions ("div", with their standard's name) of the year. */
    static JsonObject getStdDivSchool(Request request) {
        String year = request.required("finyear");
        adminOrTeacher(request);
        JsonArray std = new JsonArray();
        for (JsonObject s : request.store.rows("standards")) {
            if (year.equals(text(s, "stfyFk"))) std.add(s.deepCopy());
        }
        JsonArray div = new JsonArray();
        for (JsonObject d : request.store.rows("divisions")) {
            if (year.equals(text(d, "dfyFk"))) div.add(request.store.withStdDiv(d.deepCopy(), "dstFk", "dId"));
        }
        JsonObject reply = Store.success();
        reply.add("std", std);
        reply.add("div", div);
        return reply;
    }

    /**
     * The subjects of the year (of standard stFk when sent) and who teaches what there
     * (assignteachers of stFk and dvFk when sent, with the names of subject, teacher, standard and
     * division).
     */
    static JsonObject getSubTeacher(Request request) {
        String year = request.required("finyear");
        adminOrTeacher(request);
        String stFk = request.field("stFk");
        JsonArray subjects = new JsonArray();
        for (JsonObject sb : request.store.rows("subjects")) {
            if (year.equals(text(sb, "sbfyFk")) && (stFk == null || stFk.equals(text(sb, "sbstFk"))))
                subjects.add(sb.deepCopy());
        }
        JsonObject reply = Store.success();
        reply.add("subjects", subjects);
        reply.add("assignteachers", TeacherApi.assignTeachers(request.store, year, null, stFk, request.field("dvFk")));
        return reply;
    }

    /**
     * Adds (cType add) or updates (cType update, ttId) a timetable slot of a standard and
     * division: day, lecture number, subject (sbFk) and teacher (tFk, a tId).
     */
    static JsonObject addTimeTable(Request request) {
        String year = request.required("finyear");
        Store store = request.store;
        adminOrTeacher(request);
        String cType = request.required("cType");
        JsonObject slot;
        if (cType.equals("add")) {
            slot = new JsonObject();
            slot.addProperty("ttId", TeacherApi.nextId(store, "timetables", "ttId"));
            slot.addProperty("ttfyFk", year);
            slot.addProperty("ttcDate", TeacherApi.now());
        } else if (cType.equals("update")) {
            slot = store.find("timetables", "ttId", request.required("ttId"));
            if (slot == null) throw new Refusal("No such timetable slot");
        } else {
            throw new Refusal("Unknown cType " + cType);
        }
        String sbFk = request.required("sbFk");
        String tFk = request.required("tFk");
        if (store.find("subjects", "sbId", sbFk) == null) throw new Refusal("No subject " + sbFk);
        if (store.find("teachers", "tId", tFk) == null) throw new Refusal("No teacher " + tFk);
        JsonObject fields = new JsonObject();
        fields.addProperty("ttscFk", request.required("scFk"));
        fields.addProperty("ttstFk", request.required("stFk"));
        fields.addProperty("ttdvFk", request.required("dvFk"));
        fields.addProperty("ttsbFk", sbFk);
        fields.addProperty("tttFk", tFk);
        fields.addProperty("ttDay", request.required("ttDay"));
        fields.addProperty("ttLNo", request.required("ttLNo"));
        fields.addProperty("ttYear", request.required("ttYear"));
        fields.addProperty("ttuDate", TeacherApi.now());
        for (String key : fields.keySet()) slot.add(key, fields.get(key));
        if (cType.equals("add")) store.table("timetables").add(slot);
        JsonObject reply = Store.success();
        reply.addProperty("message", cType.equals("add") ? "Timetable added" : "Timetable updated");
        return reply;
    }

    /**
     * The students of a standard and division in the year, by roll number, as their profiles: an
     * admin sees all, a teacher the active ones.
     */
    static JsonObject getAllStudent(Request request) {
        String year = request.required("finyear");
        JsonObject user = adminOrTeacher(request);
        String stFk = request.required("stFk");
        String dvFk = request.required("dvFk");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : request.store.rows("students")) {
            if (year.equals(text(s, "sfyFk")) && stFk.equals(text(s, "sstFk")) && dvFk.equals(text(s, "sdvFk"))
                    && (user.has("aUsName") || "1".equals(text(s, "sActive"))))
                rows.add(request.store.profile(Role.STUDENT, s));
        }
        rows.sort(Comparator.comparingInt(s -> Integer.parseInt(text(s, "sRoll"))));
        JsonObject reply = Store.success();
        reply.add("students", Store.page(rows, request));
        return reply;
    }

    /**
     * One circular of the year (cId) for an admin (aUsName), a teacher (tUsName) or a student
     * (sAdmNo), refused when it is not for the caller's type (as getAllCircular shows them).
     */
    static JsonObject getCircular(Request request) {
        String year = request.required("finyear");
        String type = request.required("type");
        Role role = switch (type) {
            case "admin" -> Role.ADMIN;
            case "teacher" -> Role.TEACHER;
            case "student" -> Role.STUDENT;
            default -> throw new Refusal("Unknown type " + type);
        };
        request.store.user(role, request);
        JsonObject circular = request.store.find("circulars", "cId", request.required("cId"));
        if (circular == null || !year.equals(text(circular, "cfyFk"))) throw new Refusal("No such circular");
        String audience = audience(circular);
        if (role != Role.ADMIN && !audience.equals("all") && !audience.equals(type)) throw new Refusal("No such circular");
        JsonObject reply = Store.success();
        reply.add("circular", circular.deepCopy());
        return reply;
    }
}
