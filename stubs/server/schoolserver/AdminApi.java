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
        server.add("/web/Admin/getAllTeacher", AdminApi::getAllTeacher);
        server.add("/web/Admin/getStdDivSchool", AdminApi::getStdDivSchool);
        server.add("/web/Admin/getStd", AdminApi::getStd);
        server.add("/web/Admin/getDiv", AdminApi::getDiv);
        server.add("/web/Admin/getTransport", AdminApi::getTransport);
        server.add("/web/Admin/getRouteNum", AdminApi::getRouteNum);
        server.add("/web/Admin/getStudentFee", AdminApi::getStudentFee);
        server.add("/web/Admin/getFeeMaster", AdminApi::getFeeMaster);
        server.add("/web/Admin/getFeeStructure", AdminApi::getFeeStructure);
        server.add("/web/Admin/getCircular", AdminApi::getCircular);
        server.add("/web/Admin/addCircular", AdminApi::addCircular);
        server.add("/web/Admin/getSubTeacher", AdminApi::getSubTeacher);
        server.add("/web/Admin/addTimeTable", AdminApi::addTimeTable);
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
        JsonArray subjects = TeacherApi.assignTeachers(store, year, text(teacher, "tId"), null, null);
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
        TeacherApi.newestFirst(seen, "ccDate", "cId");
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

    /** The rows of the table whose key holds the value. */
    private static List<JsonObject> rowsWhere(Store store, String table, String key, String value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : store.rows(table)) {
            if (value.equals(text(row, key))) rows.add(row);
        }
        return rows;
    }

    /** Sets stStd on the record, the name of the standard that its key points to. */
    private static JsonObject addStdName(Store store, JsonObject record, String stdKey) {
        JsonObject std = store.find("standards", "stId", text(record, stdKey));
        if (std != null) record.addProperty("stStd", text(std, "stStd"));
        return record;
    }

    /** The teachers of the year, as their profiles. */
    static JsonObject getAllTeacher(Request request) {
        String year = request.required("finyear");
        Store store = request.store;
        store.user(Role.ADMIN, request);
        JsonArray teachers = new JsonArray();
        for (JsonObject teacher : rowsWhere(store, "teachers", "tfyFk", year)) {
            teachers.add(store.profile(Role.TEACHER, teacher));
        }
        JsonObject reply = Store.success();
        reply.add("teachers", teachers);
        return reply;
    }

    /** The standards of the year. */
    private static JsonArray standards(Store store, String year) {
        JsonArray standards = new JsonArray();
        for (JsonObject std : rowsWhere(store, "standards", "stfyFk", year)) standards.add(std.deepCopy());
        return standards;
    }

    /**
     * The divisions of the year, each with its standard's name, those of one standard (stFk) and
     * school (scFk) when they are given.
     */
    private static JsonArray divisions(Store store, String year, String std, String school) {
        JsonArray divisions = new JsonArray();
        for (JsonObject div : rowsWhere(store, "divisions", "dfyFk", year)) {
            if (std != null && !std.equals(text(div, "dstFk"))) continue;
            if (school != null && !school.equals(text(div, "dscFk"))) continue;
            divisions.add(addStdName(store, div.deepCopy(), "dstFk"));
        }
        return divisions;
    }

    /** The standards and divisions of the year, for an admin or a teacher. */
    static JsonObject getStdDivSchool(Request request) {
        String year = request.required("finyear");
        request.store.user(role(request), request);
        JsonObject reply = Store.success();
        reply.add("std", standards(request.store, year));
        reply.add("div", divisions(request.store, year, null, null));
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
        return TeacherApi.newestFirst(terms, "etcDate", "etId");
    }

    /** The exam table of the term, by date, each exam with its subject's name (sbName). */
    static List<JsonObject> examTables(Store store, String termId) {
        List<JsonObject> tables = new ArrayList<>();
        for (JsonObject table : store.rows("examtables")) {
            if (!termId.equals(text(table, "exetFk"))) continue;
            tables.add(TeacherApi.withSubject(store, table.deepCopy(), "exsbFk"));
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
            term.addProperty("etId", request.store.nextId("examterms", "etId"));
            term.addProperty("etscFk", request.required("scFk"));
            term.addProperty("etfyFk", year);
            term.addProperty("etstFk", request.required("stFk"));
            term.addProperty("etdvFk", request.field("dvFk"));
            term.addProperty("etAddBy", request.required("etAddBy"));
            term.addProperty("etcDate", Store.now());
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
            table.addProperty("exId", request.store.nextId("examtables", "exId"));
            table.addProperty("exscFk", request.required("exscFk"));
            table.addProperty("exfyFk", year);
            table.addProperty("exetFk", termId);
            table.addProperty("exstFk", request.required("exstFk"));
            table.addProperty("excDate", Store.now());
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

    static JsonObject getStd(Request request) {
        String year = request.required("finyear");
        request.store.user(role(request), request);
        JsonObject reply = Store.success();
        reply.add("std", standards(request.store, year));
        return reply;
    }

    /** The divisions of one standard (stFk) of a school (scFk). */
    static JsonObject getDiv(Request request) {
        String year = request.required("finyear");
        request.store.user(role(request), request);
        JsonObject reply = Store.success();
        reply.add("div", divisions(request.store, year, request.required("stFk"), request.required("scFk")));
        return reply;
    }

    /** The transports (drivers and buses) of the school scFk. */
    static JsonObject getTransport(Request request) {
        request.required("finyear");
        Store store = request.store;
        store.user(Role.ADMIN, request);
        JsonArray transports = new JsonArray();
        for (JsonObject transport : rowsWhere(store, "transports", "trscFk", request.required("scFk")))
            transports.add(transport.deepCopy());
        JsonObject reply = Store.success();
        reply.add("transports", transports);
        return reply;
    }

    /** The stops of the year on the route whose number (trRNo) is rNum. */
    static JsonObject getRouteNum(Request request) {
        String year = request.required("finyear");
        Store store = request.store;
        store.user(Role.ADMIN, request);
        String number = request.required("rNum");
        JsonObject transport = store.find("transports", "trRNo", number);
        if (transport == null) throw new Refusal("No route " + number);
        JsonArray routes = new JsonArray();
        for (JsonObject route : rowsWhere(store, "routes", "rtrFk", text(transport, "trId"))) {
            if (year.equals(text(route, "rfyFk"))) routes.add(route.deepCopy());
        }
        JsonObject reply = Store.success();
        reply.add("routes", routes);
        return reply;
    }

    /**
     * The fees of the year paid from sDate to eDate (yyyy-MM-dd, both included, by fsPayDate),
     * latest payment first, paged; each with the student's name and mobile and the names of its
     * standard and division.
     */
    static JsonObject getStudentFee(Request request) {
        String year = request.required("finyear");
        Store store = request.store;
        store.user(Role.ADMIN, request);
        String from = request.required("sDate");
        String to = request.required("eDate");
        List<JsonObject> paid = new ArrayList<>();
        for (JsonObject fee : rowsWhere(store, "feestudents", "fsfyFk", year)) {
            String date = text(fee, "fsPayDate");
            if (date == null || date.compareTo(from) < 0 || date.compareTo(to) > 0) continue;
            JsonObject row = fee.deepCopy();
            JsonObject student = store.find("students", "sId", text(fee, "fssFk"));
            if (student != null) {
                row.addProperty("sName", text(student, "sName"));
                row.addProperty("sMob", text(student, "sMob"));
                JsonObject div = store.find("divisions", "dId", text(student, "sdvFk"));
                if (div != null) row.addProperty("dDiv", text(div, "dDiv"));
            }
            addStdName(store, row, "fsstFk");
            paid.add(row);
        }
        TeacherApi.newestFirst(paid, "fsPayDate", "fsId");
        JsonObject reply = Store.success();
        reply.add("feestudent", Store.page(paid, request));
        return reply;
    }

    /** The fee heads of the year. */
    static JsonObject getFeeMaster(Request request) {
        String year = request.required("finyear");
        Store store = request.store;
        request.store.user(role(request), request);
        JsonArray masters = new JsonArray();
        for (JsonObject master : rowsWhere(store, "feemasters", "fmfyFk", year)) masters.add(master.deepCopy());
        JsonObject reply = Store.success();
        reply.add("feemaster", masters);
        return reply;
    }

    /** The fee structures of the year, each with its standard's name, paged. */
    static JsonObject getFeeStructure(Request request) {
        String year = request.required("finyear");
        Store store = request.store;
        request.store.user(role(request), request);
        List<JsonObject> structures = new ArrayList<>();
        for (JsonObject structure : rowsWhere(store, "feestructures", "fsfyFk", year))
            structures.add(addStdName(store, structure.deepCopy(), "fsstFk"));
        JsonObject reply = Store.success();
        reply.add("feestructure", Store.page(structures, request));
        return reply;
    }

    /** One circular of the year (cId), for an admin, a teacher or a student (type). */
    static JsonObject getCircular(Request request) {
        String year = request.required("finyear");
        String type = request.required("type");
        Role role = null;
        for (Role r : Role.values()) if (r.type.equals(type)) role = r;
        if (role == null) throw new Refusal("Unknown type " + type);
        request.store.user(role, request);
        JsonObject circular = request.store.find("circulars", "cId", request.required("cId"));
        if (circular == null || !year.equals(text(circular, "cfyFk"))) throw new Refusal("No such circular");
        JsonObject reply = Store.success();
        reply.add("circular", circular.deepCopy());
        return reply;
    }

    /**
     * Adds (type add) or updates (type update, cId) a circular of the year: its school, audience,
     * title and description, and for students the names of the standard and division (cstFk,
     * cdvFk). A file part cDoc is stored under circular and named in cDoc; an update without one
     * keeps the document it had. Replies the circular in circulars.
     */
    static JsonObject addCircular(Request request) {
        String year = request.required("finyear");
        Store store = request.store;
        store.user(Role.ADMIN, request);
        String type = request.required("type");
        String now = Store.now();
        JsonObject circular;
        if (type.equals("add")) {
            circular = new JsonObject();
            circular.addProperty("cId", store.nextId("circulars", "cId"));
            circular.addProperty("cfyFk", year);
            circular.addProperty("ccDate", now);
            store.table("circulars").add(circular);
        } else if (type.equals("update")) {
            circular = store.find("circulars", "cId", request.required("cId"));
            if (circular == null || !year.equals(text(circular, "cfyFk"))) throw new Refusal("No such circular");
        } else {
            throw new Refusal("Unknown type " + type);
        }
        circular.addProperty("cscFk", request.required("scFk"));
        circular.addProperty("cFor", request.required("cFor"));
        circular.addProperty("cTitle", request.required("cTitle"));
        circular.addProperty("cDesc", request.required("cDesc"));
        for (String key : new String[]{"cstFk", "cdvFk"}) {
            if (request.field(key) != null) circular.addProperty(key, request.field(key));
            else circular.remove(key);
        }
        Request.Upload doc = request.files.get("cDoc");
        if (doc != null) circular.addProperty("cDoc", store.storeUpload(doc, "circular"));
        circular.addProperty("cuDate", now);
        JsonArray circulars = new JsonArray();
        circulars.add(circular.deepCopy());
        JsonObject reply = Store.success();
        reply.add("circulars", circulars);
        return reply;
    }

    /**
     * The subjects of the year (of standard stFk when sent) and who teaches what there
     * (assignteachers of stFk and dvFk when sent, with the names of subject, teacher, standard and
     * division).
     */
    static JsonObject getSubTeacher(Request request) {
        String year = request.required("finyear");
        request.store.user(role(request), request);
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
        request.store.user(role(request), request);
        String cType = request.required("cType");
        JsonObject slot;
        if (cType.equals("add")) {
            slot = new JsonObject();
            slot.addProperty("ttId", store.nextId("timetables", "ttId"));
            slot.addProperty("ttfyFk", year);
            slot.addProperty("ttcDate", Store.now());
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
        fields.addProperty("ttuDate", Store.now());
        for (String key : fields.keySet()) slot.add(key, fields.get(key));
        if (cType.equals("add")) store.table("timetables").add(slot);
        JsonObject reply = Store.success();
        reply.addProperty("message", cType.equals("add") ? "Timetable added" : "Timetable updated");
        return reply;
    }
}
