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
        server.add("/web/Admin/getCircular", AdminApi::getCircular);
        server.add("/web/Admin/getAllExamResult", AdminApi::getAllExamResult);
        server.add("/web/Admin/getFeeStudentStructure", Fees::getFeeStudentStructure);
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

    /** The circular cId of the year. */
    static JsonObject getCircular(Request request) {
        String year = request.required("finyear");
        request.required("type");
        JsonObject circular = request.store.find("circulars", "cId", request.required("cId"));
        if (circular == null || !year.equals(text(circular, "cfyFk"))) throw new Refusal("No circular " + request.field("cId"));
        JsonObject reply = Store.success();
        reply.add("circular", circular.deepCopy());
        return reply;
    }

    /**
     * A student's (sFk: its sAdmNo) exam term etId: the term's exam timetable (examtables, with the
     * subjects' names) and the student's results in it (with subject, exam date and term).
     */
    static JsonObject getAllExamResult(Request request) {
        Store store = request.store;
        String year = request.required("finyear");
        String termId = request.required("etId");
        String std = request.required("stFk");
        JsonObject student = store.find("students", "sAdmNo", request.required("sFk"));
        if (student == null) throw new Refusal("No student " + request.field("sFk"));
        JsonObject term = store.find("examterms", "etId", termId);
        JsonArray tables = new JsonArray();
        for (JsonObject exam : store.rows("examtables")) {
            if (year.equals(text(exam, "exfyFk")) && termId.equals(text(exam, "exetFk")) && std.equals(text(exam, "exstFk")))
                tables.add(StudentApi.named(store, exam.deepCopy(), "exsbFk", "subjects", "sbId", "sbName"));
        }
        JsonArray results = new JsonArray();
        for (JsonObject result : store.rows("results")) {
            if (!year.equals(text(result, "rfyFk")) || !termId.equals(text(result, "retFk"))
                    || !text(student, "sId").equals(text(result, "rsFk")))
                continue;
            JsonObject row = StudentApi.named(store, result.deepCopy(), "rsbFk", "subjects", "sbId", "sbName");
            JsonObject exam = store.find("examtables", "exId", text(result, "rexFk"));
            if (exam != null)
                for (String key : new String[]{"exId", "exDate", "exTime"}) row.addProperty(key, text(exam, key));
            if (term != null)
                for (String key : new String[]{"etId", "etTerm", "etPMark", "etTMark", "etAddBy", "etcDate"})
                    row.addProperty(key, text(term, key));
            results.add(row);
        }
        JsonObject reply = Store.success();
        reply.add("examtables", tables);
        reply.add("results", results);
        return reply;
    }
}
