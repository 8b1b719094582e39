// Stand-in of the school's web server, for tests and manual runs; not part of the app.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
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
        server.add("/web/Admin/getSubject", AdminApi::getSubject);
        server.add("/web/AdminStudent/getAllStudent", AdminApi::getAllStudent);
        server.add("/web/Admin/addExamTerm", AdminApi::addExamTerm);
        server.add("/web/Admin/getAllExamTable", AdminApi::getAllExamTable);
        server.add("/web/Admin/addExamTable", AdminApi::addExamTable);
        server.add("/web/Admin/getAllExamResult", AdminApi::getAllExamResult);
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

    /** The role that the request's type names; refuses any other type. */
    static Role role(Request request) {
        String type = request.required("type");
        for (Role role : Role.values()) {
            if (role.type.equals(type)) return role;
        }
        throw new Refusal("Unknown type " + type);
    }

    static int nextId(Store store, String table, String idKey) {
        int max = 0;
        for (JsonObject row : store.rows(table)) max = Math.max(max, Integer.parseInt(text(row, idKey)));
        return max + 1;
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** The subjects of the standard stFk in the year. */
    static JsonObject getSubject(Request request) {
        String year = request.required("finyear");
        request.store.user(role(request), request);
        String std = request.required("stFk");
        JsonArray subjects = new JsonArray();
        for (JsonObject subject : request.store.rows("subjects")) {
            if (year.equals(text(subject, "sbfyFk")) && std.equals(text(subject, "sbstFk"))) subjects.add(subject.deepCopy());
        }
        JsonObject reply = Store.success();
        reply.add("subjects", subjects);
        return reply;
    }

    /**
     * The students of the year in the standard stFk and division dvFk (ids), by roll number, paged;
     * a teacher sees the active ones only.
     */
    static JsonObject getAllStudent(Request request) {
        String year = request.required("finyear");
        Role role = role(request);
        request.store.user(role, request);
        String std = request.required("stFk");
        String div = request.required("dvFk");
        List<JsonObject> students = new ArrayList<>();
        for (JsonObject student : request.store.rows("students")) {
            if (!year.equals(text(student, "sfyFk")) || !std.equals(text(student, "sstFk"))
                    || !div.equals(text(student, "sdvFk"))) continue;
            if (role != Role.ADMIN && !"1".equals(text(student, "sActive"))) continue;
            students.add(request.store.profile(Role.STUDENT, student));
        }
        students.sort(Comparator.comparingInt(s -> Integer.parseInt(text(s, "sRoll"))));
        JsonObject reply = Store.success();
        reply.add("students", Store.page(students, request));
        return reply;
    }

    /**
     * The exam terms of the year, newest first, each with its standard's name (stStd) and its
     * division (dDiv: etdvFk, which holds the division's name).
     */
    static List<JsonObject> examTerms(Store store, String year) {
        List<JsonObject> terms = new ArrayList<>();
        for (JsonObject term : store.rows("examterms")) {
            if (!year.equals(text(term, "etfyFk"))) continue;
            JsonObject copy = term.deepCopy();
            JsonObject std = store.find("standards", "stId", text(term, "etstFk"));
            if (std != null) copy.addProperty("stStd", text(std, "stStd"));
            if (text(term, "etdvFk") != null) copy.addProperty("dDiv", text(term, "etdvFk"));
            terms.add(copy);
        }
        terms.sort(Comparator.comparing((JsonObject t) -> String.valueOf(text(t, "etcDate")))
                .thenComparingInt(t -> Integer.parseInt(text(t, "etId"))).reversed());
        return terms;
    }

    /** The exam table of the term, by date, each exam with its subject's name (sbName). */
    static List<JsonObject> examTables(Store store, String termId) {
        List<JsonObject> tables = new ArrayList<>();
        for (JsonObject table : store.rows("examtables")) {
            if (!termId.equals(text(table, "exetFk"))) continue;
            JsonObject copy = table.deepCopy();
            JsonObject subject = store.find("subjects", "sbId", text(table, "exsbFk"));
            if (subject != null) copy.addProperty("sbName", text(subject, "sbName"));
            tables.add(copy);
        }
        tables.sort(Comparator.comparing((JsonObject t) -> String.valueOf(text(t, "exDate")))
                .thenComparingInt(t -> Integer.parseInt(text(t, "exId"))));
        return tables;
    }

    /**
     * Adds an exam term (cType add) for the standard stFk and division dvFk (a name), added by the
     * caller, or changes term etId (cType update), which only the teacher who added it may do.
     */
    static JsonObject addExamTerm(Request request) {
        String year = request.required("finyear");
        Role role = role(request);
        JsonObject user = request.store.user(role, request);
        JsonObject term;
        if ("update".equals(request.required("cType"))) {
            term = request.store.find("examterms", "etId", request.required("etId"));
            if (term == null) throw new Refusal("No exam term " + request.field("etId"));
            if (role == Role.TEACHER && !text(user, "tUsName").equalsIgnoreCase(text(term, "etAddBy")))
                throw new Refusal("Only the teacher who added the term may change it");
        } else {
            term = new JsonObject();
            term.addProperty("etId", String.valueOf(nextId(request.store, "examterms", "etId")));
            term.addProperty("etscFk", request.required("scFk"));
            term.addProperty("etfyFk", year);
            term.addProperty("etstFk", request.required("stFk"));
            term.addProperty("etdvFk", request.field("dvFk"));
            term.addProperty("etAddBy", request.required("etAddBy"));
            term.addProperty("etcDate", now());
            request.store.table("examterms").add(term);
        }
        term.addProperty("etTerm", request.required("etTerm"));
        term.addProperty("etPMark", request.required("etPMark"));
        term.addProperty("etTMark", request.required("etTMark"));
        return Store.success();
    }

    /** The exam table of the term etId. */
    static JsonObject getAllExamTable(Request request) {
        request.required("finyear");
        request.store.user(role(request), request);
        JsonObject reply = Store.success();
        JsonArray tables = new JsonArray();
        examTables(request.store, request.required("etId")).forEach(tables::add);
        reply.add("examtables", tables);
        return reply;
    }

    /**
     * Adds an exam of subject exsbFk to the table of term exetFk (cType add), or changes exam exId
     * (cType update); the date and time come as extDate and extTime.
     */
    static JsonObject addExamTable(Request request) {
        String year = request.required("finyear");
        request.store.user(role(request), request);
        String termId = request.required("exetFk");
        if (request.store.find("examterms", "etId", termId) == null) throw new Refusal("No exam term " + termId);
        JsonObject table;
        if ("update".equals(request.required("cType"))) {
            table = request.store.find("examtables", "exId", request.required("exId"));
            if (table == null) throw new Refusal("No exam " + request.field("exId"));
        } else {
            table = new JsonObject();
            table.addProperty("exId", String.valueOf(nextId(request.store, "examtables", "exId")));
            table.addProperty("exscFk", request.required("exscFk"));
            table.addProperty("exfyFk", year);
            table.addProperty("exetFk", termId);
            table.addProperty("exstFk", request.required("exstFk"));
            table.addProperty("excDate", now());
            request.store.table("examtables").add(table);
        }
        table.addProperty("exsbFk", request.required("exsbFk"));
        table.addProperty("exDate", request.required("extDate"));
        table.addProperty("exTime", request.required("extTime"));
        return Store.success();
    }

    /**
     * The exam table of the term etId and the results in it of the student sFk (its admission
     * number), each with its exam's id, date and time and the name of the exam's subject.
     */
    static JsonObject getAllExamResult(Request request) {
        String year = request.required("finyear");
        request.store.user(role(request), request);
        String termId = request.required("etId");
        String student = request.required("sFk");
        JsonArray tables = new JsonArray();
        examTables(request.store, termId).forEach(tables::add);
        List<JsonObject> results = new ArrayList<>();
        for (JsonObject result : request.store.rows("results")) {
            if (!year.equals(text(result, "rfyFk")) || !termId.equals(text(result, "retFk"))
                    || !student.equals(text(result, "rsFk"))) continue;
            JsonObject copy = result.deepCopy();
            JsonObject exam = request.store.find("examtables", "exId", text(result, "rexFk"));
            if (exam != null) {
                copy.addProperty("exId", text(exam, "exId"));
                copy.addProperty("exDate", text(exam, "exDate"));
                copy.addProperty("exTime", text(exam, "exTime"));
                JsonObject subject = request.store.find("subjects", "sbId", text(exam, "exsbFk"));
                if (subject != null) copy.addProperty("sbName", text(subject, "sbName"));
            }
            results.add(copy);
        }
        results.sort(Comparator.comparingInt(r -> Integer.parseInt(text(r, "rsbFk"))));
        JsonObject reply = Store.success();
        reply.add("examtables", tables);
        JsonArray shown = new JsonArray();
        results.forEach(shown::add);
        reply.add("results", shown);
        return reply;
    }
}
