// Stand-in of the school's web server, for tests and manual runs; not part of the app.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static schoolserver.Store.text;

/**
 * Endpoints under /web/Teacher/.
 */
final class TeacherApi {

    private TeacherApi() {
    }

    static void register(SchoolServer server) {
        server.addPublic("/web/Teacher/login", request -> CommonApi.login(request, Role.TEACHER));
        server.add("/web/Teacher/getSubTchrAssnt", TeacherApi::getSubTchrAssnt);
        server.add("/web/Teacher/getStudent", TeacherApi::getStudent);
        server.add("/web/Teacher/addAttendance", TeacherApi::addAttendance);
        server.add("/web/Teacher/getAttendance", TeacherApi::getAttendance);
        server.add("/web/Teacher/getAllAssignment", TeacherApi::getAllAssignment);
        server.add("/web/Teacher/getAssignmentDetail", TeacherApi::getAssignmentDetail);
        server.add("/web/Teacher/addAssignment", TeacherApi::addAssignment);
        server.add("/web/Teacher/getAllStdntAct", TeacherApi::getAllStdntAct);
        server.add("/web/Teacher/getStdntAct", TeacherApi::getStdntAct);
        server.add("/web/Teacher/addStudentActivity", TeacherApi::addStudentActivity);
        server.add("/web/Teacher/getTimeTable", TeacherApi::getTimeTable);
        server.add("/web/Teacher/getAllExamTerm", TeacherApi::getAllExamTerm);
        server.add("/web/Teacher/getAllExamTermAssgn", TeacherApi::getAllExamTermAssgn);
        server.add("/web/Teacher/getAllExamTermTable", TeacherApi::getAllExamTermTable);
        server.add("/web/Teacher/updateResult", TeacherApi::updateResult);
        server.add("/web/Teacher/addResult", TeacherApi::addResult);
    }

    /** The rows sorted newest first by the date key, then by the id key. */
    static List<JsonObject> newestFirst(List<JsonObject> rows, String dateKey, String idKey) {
        rows.sort(Comparator.comparing((JsonObject r) -> String.valueOf(text(r, dateKey)))
                .thenComparingInt(r -> Integer.parseInt(text(r, idKey)))
                .reversed());
        return rows;
    }

    /** Sets sbName and sbCode on the record from the subject that its key points to. */
    static JsonObject withSubject(Store store, JsonObject record, String subjectKey) {
        JsonObject subject = store.find("subjects", "sbId", text(record, subjectKey));
        if (subject != null) {
            record.addProperty("sbName", text(subject, "sbName"));
            record.addProperty("sbCode", text(subject, "sbCode"));
        }
        return record;
    }

    /** Sets tName on the record from the teacher that its key points to (a tId). */
    static JsonObject withTeacher(Store store, JsonObject record, String teacherKey) {
        JsonObject teacher = store.find("teachers", "tId", text(record, teacherKey));
        if (teacher != null) record.addProperty("tName", text(teacher, "tName"));
        return record;
    }

    /**
     * The assignteachers rows of the year that match the filters (null leaves one out), with the
     * names of their subject, standard, division and teacher.
     */
    static JsonArray assignTeachers(Store store, String year, String teacherId, String stFk, String dvFk) {
        JsonArray rows = new JsonArray();
        for (JsonObject at : store.rows("assignteachers")) {
            if (!year.equals(text(at, "atfyFk"))) continue;
            if (teacherId != null && !teacherId.equals(text(at, "atTFk"))) continue;
            if (stFk != null && !stFk.equals(text(at, "atstFk"))) continue;
            if (dvFk != null && !dvFk.equals(text(at, "atdvFk"))) continue;
            JsonObject row = store.withStdDiv(at.deepCopy(), "atstFk", "atdvFk");
            withSubject(store, row, "atsuFk");
            withTeacher(store, row, "atTFk");
            rows.add(row);
        }
        return rows;
    }

    /** The subjects, standards and divisions that the teacher teaches in the year. */
    static JsonObject getSubTchrAssnt(Request request) {
        String year = request.required("finyear");
        JsonObject teacher = request.store.user(Role.TEACHER, request);
        JsonArray rows = assignTeachers(request.store, year, text(teacher, "tId"), null, null);
        JsonArray subjects = new JsonArray();
        for (JsonElement row : rows) {
            JsonObject subject = request.store.find("subjects", "sbId", text(row.getAsJsonObject(), "atsuFk"));
            if (subject != null && !subjects.contains(subject)) subjects.add(subject.deepCopy());
        }
        JsonObject reply = Store.success();
        reply.add("assignteachers", rows);
        reply.add("subjects", subjects);
        return reply;
    }

    /** The active students of a standard and division in the year, by roll number. */
    static List<JsonObject> classStudents(Store store, String year, String stFk, String dvFk) {
        List<JsonObject> students = new ArrayList<>();
        for (JsonObject s : store.rows("students")) {
            if (year.equals(text(s, "sfyFk")) && stFk.equals(text(s, "sstFk")) && dvFk.equals(text(s, "sdvFk"))
                    && "1".equals(text(s, "sActive"))) students.add(s);
        }
        students.sort(Comparator.comparingInt(s -> Integer.parseInt(text(s, "sRoll"))));
        return students;
    }

    /** The class's students for taking attendance (AtdStudents: sId, sName, sRoll, sAdmNo, stFk, dvFk). */
    static JsonObject getStudent(Request request) {
        String year = request.required("finyear");
        request.store.user(Role.TEACHER, request);
        JsonArray students = new JsonArray();
        for (JsonObject s : classStudents(request.store, year, request.required("stFk"), request.required("dvFk"))) {
            JsonObject row = new JsonObject();
            for (String key : new String[]{"sId", "sName", "sRoll", "sAdmNo"}) row.addProperty(key, text(s, key));
            row.addProperty("stFk", text(s, "sstFk"));
            row.addProperty("dvFk", text(s, "sdvFk"));
            students.add(row);
        }
        JsonObject reply = Store.success();
        reply.add("students", students);
        return reply;
    }

    /**
     * Stores today's attendance of the class from atdList (AtdStudents, atAttend "1" present or
     * "0" absent): one attendance record per student (aesFk its sId, aetFk the teacher's tId,
     * aecDate yyyy-MM-dd), replacing the student's record of the same day. With sendSms "1" the
     * parents of each absent student get a text, kept in the table sms (smsTo, smsText).
     */
    static JsonObject addAttendance(Request request) {
        String year = request.required("finyear");
        Store store = request.store;
        JsonObject teacher = store.user(Role.TEACHER, request);
        String stFk = request.required("stFk");
        String dvFk = request.required("dvFk");
        boolean sendSms = "1".equals(request.required("sendSms"));
        JsonArray list = JsonParser.parseString(request.required("atdList")).getAsJsonArray();
        String today = LocalDate.now().toString();
        for (JsonElement e : list) {
            JsonObject atd = e.getAsJsonObject();
            JsonObject student = store.find("students", "sId", text(atd, "sId"));
            if (student == null || !stFk.equals(text(student, "sstFk")) || !dvFk.equals(text(student, "sdvFk")))
                throw new Refusal("No student " + text(atd, "sId") + " in this class");
            String attend = text(atd, "atAttend");
            if (!"1".equals(attend) && !"0".equals(attend)) throw new Refusal("atAttend must be 1 or 0");
            JsonObject record = null;
            for (JsonObject row : store.rows("attendance")) {
                if (text(student, "sId").equals(text(row, "aesFk")) && today.equals(text(row, "aecDate"))) record = row;
            }
            if (record == null) {
                record = new JsonObject();
                record.addProperty("aeId", store.nextId("attendance", "aeId"));
                store.table("attendance").add(record);
            }
            record.addProperty("aescFk", text(teacher, "tscFk"));
            record.addProperty("aefyFk", year);
            record.addProperty("aestFk", stFk);
            record.addProperty("aedvFk", dvFk);
            record.addProperty("aesFk", text(student, "sId"));
            record.addProperty("aetFk", text(teacher, "tId"));
            record.addProperty("aeAttend", attend);
            record.addProperty("aecDate", today);
            if (sendSms && attend.equals("0")) {
                JsonObject sms = new JsonObject();
                sms.addProperty("smsTo", text(student, "sMob"));
                sms.addProperty("smsText", text(student, "sName") + " is absent from school today, " + today + ".");
                store.table("sms").add(sms);
            }
        }
        JsonObject reply = Store.success();
        reply.addProperty("message", "Attendance submitted");
        return reply;
    }

    /**
     * A student's attendance (sFk: the admission number) in the class between atdStDate and
     * atdEndDate (yyyy-MM-dd, both included), newest first, with the student's, teacher's,
     * standard's and division's names.
     */
    static JsonObject getAttendance(Request request) {
        String year = request.required("finyear");
        Store store = request.store;
        store.user(Role.TEACHER, request);
        JsonObject student = store.find("students", "sAdmNo", request.required("sFk"));
        if (student == null) throw new Refusal("No student " + request.field("sFk"));
        String stFk = request.required("stFk");
        String dvFk = request.required("dvFk");
        String from = request.required("atdStDate");
        String to = request.required("atdEndDate");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : store.rows("attendance")) {
            String date = text(row, "aecDate");
            if (year.equals(text(row, "aefyFk")) && text(student, "sId").equals(text(row, "aesFk"))
                    && stFk.equals(text(row, "aestFk")) && dvFk.equals(text(row, "aedvFk"))
                    && date.compareTo(from) >= 0 && date.compareTo(to) <= 0) {
                JsonObject shown = store.withStdDiv(row.deepCopy(), "aestFk", "aedvFk");
                for (String key : new String[]{"sName", "sRoll", "sAdmNo", "sMob"}) shown.addProperty(key, text(student, key));
                rows.add(withTeacher(store, shown, "aetFk"));
            }
        }
        JsonArray attendance = new JsonArray();
        newestFirst(rows, "aecDate", "aeId").forEach(attendance::add);
        JsonObject reply = Store.success();
        reply.add("attendance", attendance);
        return reply;
    }

    /** The record to send: with its subject's, teacher's, standard's and division's names. */
    static JsonObject shownAssignment(Store store, JsonObject assignment) {
        JsonObject shown = store.withStdDiv(assignment.deepCopy(), "asstFk", "asdvFk");
        withSubject(store, shown, "assubFk");
        return withTeacher(store, shown, "astFk");
    }

    /** The teacher's assignments of the year, newest first, paged. */
    static JsonObject getAllAssignment(Request request) {
        String year = request.required("finyear");
        Store store = request.store;
        JsonObject teacher = store.user(Role.TEACHER, request);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : store.rows("assignments")) {
            if (year.equals(text(a, "asfyFk")) && text(teacher, "tId").equals(text(a, "astFk")))
                rows.add(shownAssignment(store, a));
        }
        JsonObject reply = Store.success();
        reply.add("assignments", Store.page(newestFirst(rows, "asuDate", "asId"), request));
        return reply;
    }

    /** The user that the request's type names: a teacher by tUsName, a student by sAdmNo. */
    private static JsonObject teacherOrStudent(Request request) {
        String type = request.required("type");
        if (type.equals(Role.TEACHER.type)) return request.store.user(Role.TEACHER, request);
        if (type.equals(Role.STUDENT.type)) return request.store.user(Role.STUDENT, request);
        throw new Refusal("Unknown type " + type);
    }

    /** One assignment of the year (asId), for a teacher or a student. */
    static JsonObject getAssignmentDetail(Request request) {
        String year = request.required("finyear");
        teacherOrStudent(request);
        JsonObject assignment = request.store.find("assignments", "asId", request.required("asId"));
        if (assignment == null || !year.equals(text(assignment, "asfyFk"))) throw new Refusal("No such assignment");
        JsonObject reply = Store.success();
        reply.add("assignment", shownAssignment(request.store, assignment));
        return reply;
    }

    /**
     * Adds (type add) or updates (type update, asId: one of the teacher's) an assignment for a
     * standard, division and subject. The file part asDoc, when sent, is stored in the upload
     * folder assignment and named in asDoc; an update without it keeps the earlier document.
     */
    static JsonObject addAssignment(Request request) {
        String year = request.required("finyear");
        Store store = request.store;
        JsonObject teacher = store.user(Role.TEACHER, request);
        String type = request.required("type");
        JsonObject assignment;
        if (type.equals("add")) {
            assignment = new JsonObject();
            assignment.addProperty("asId", store.nextId("assignments", "asId"));
            assignment.addProperty("astFk", text(teacher, "tId"));
            assignment.addProperty("asfyFk", year);
            assignment.addProperty("ascDate", Store.now());
        } else if (type.equals("update")) {
            assignment = store.find("assignments", "asId", request.required("asId"));
            if (assignment == null || !text(teacher, "tId").equals(text(assignment, "astFk")))
                throw new Refusal("No such assignment of yours");
        } else {
            throw new Refusal("Unknown type " + type);
        }
        JsonObject fields = new JsonObject();
        fields.addProperty("asscFk", request.required("scFk"));
        fields.addProperty("asstFk", request.required("stFk"));
        fields.addProperty("asdvFk", request.required("dvFk"));
        fields.addProperty("assubFk", request.required("sbFk"));
        fields.addProperty("asDesc", request.required("asDesc"));
        Request.Upload doc = request.files.get("asDoc");
        if (doc != null) fields.addProperty("asDoc", store.storeUpload(doc, "assignment"));
        fields.addProperty("asuDate", Store.now());
        for (String key : fields.keySet()) assignment.add(key, fields.get(key));
        if (type.equals("add")) store.table("assignments").add(assignment);
        JsonObject reply = Store.success();
        reply.addProperty("message", type.equals("add") ? "Assignment added" : "Assignment updated");
        return reply;
    }

    /** The record to send: with its teacher's, standard's and division's names. */
    static JsonObject shownActivity(Store store, JsonObject activity) {
        return withTeacher(store, store.withStdDiv(activity.deepCopy(), "sastFk", "sadvFk"), "satFk");
    }

    /** The teacher's student activities of the year, newest first, paged. */
    static JsonObject getAllStdntAct(Request request) {
        String year = request.required("finyear");
        Store store = request.store;
        JsonObject teacher = store.user(Role.TEACHER, request);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : store.rows("activities")) {
            if (year.equals(text(a, "safyFk")) && text(teacher, "tId").equals(text(a, "satFk")))
                rows.add(shownActivity(store, a));
        }
        JsonObject reply = Store.success();
        reply.add("activities", Store.page(newestFirst(rows, "sacDate", "saId"), request));
        return reply;
    }

    /** One student activity of the year (saId), for a teacher or a student. */
    static JsonObject getStdntAct(Request request) {
        String year = request.required("finyear");
        teacherOrStudent(request);
        JsonObject activity = request.store.find("activities", "saId", request.required("saId"));
        if (activity == null || !year.equals(text(activity, "safyFk"))) throw new Refusal("No such activity");
        JsonObject reply = Store.success();
        reply.add("activity", shownActivity(request.store, activity));
        return reply;
    }

    /**
     * Adds (type add) or updates (type update, saId: one of the teacher's) a student activity of a
     * standard and division. satFk names the teacher by user name; the record keeps its tId. The
     * file part saDoc, when sent, is stored in the upload folder studentactivity and named in
     * saDoc; an update without it keeps the earlier document.
     */
    static JsonObject addStudentActivity(Request request) {
        String year = request.required("finyear");
        Store store = request.store;
        JsonObject teacher = store.user(Role.TEACHER, request);
        JsonObject author = store.find("teachers", "tUsName", request.required("satFk"));
        if (author == null) throw new Refusal("No teacher " + request.field("satFk"));
        String type = request.required("type");
        JsonObject activity;
        if (type.equals("add")) {
            activity = new JsonObject();
            activity.addProperty("saId", store.nextId("activities", "saId"));
            activity.addProperty("safyFk", year);
            activity.addProperty("satFk", text(author, "tId"));
        } else if (type.equals("update")) {
            activity = store.find("activities", "saId", request.required("saId"));
            if (activity == null || !text(teacher, "tId").equals(text(activity, "satFk")))
                throw new Refusal("No such activity of yours");
        } else {
            throw new Refusal("Unknown type " + type);
        }
        JsonObject fields = new JsonObject();
        fields.addProperty("sascFk", request.required("scFk"));
        fields.addProperty("sastFk", request.required("stFk"));
        fields.addProperty("sadvFk", request.required("dvFk"));
        fields.addProperty("saTitle", request.required("saTitle"));
        fields.addProperty("saDesc", request.required("saDesc"));
        Request.Upload doc = request.files.get("saDoc");
        if (doc != null) fields.addProperty("saDoc", store.storeUpload(doc, "studentactivity"));
        fields.addProperty("sacDate", Store.now());
        for (String key : fields.keySet()) activity.add(key, fields.get(key));
        if (type.equals("add")) store.table("activities").add(activity);
        JsonObject reply = Store.success();
        reply.addProperty("message", type.equals("add") ? "Activity added" : "Activity updated");
        return reply;
    }

    /**
     * The timetable of a standard and division in the year, by weekday and lecture, with the
     * names of each slot's subject, teacher, standard and division.
     */
    static List<JsonObject> timetable(Store store, String year, String stFk, String dvFk) {
        List<String> days = List.of("Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject tt : store.rows("timetables")) {
            if (year.equals(text(tt, "ttfyFk")) && stFk.equals(text(tt, "ttstFk")) && dvFk.equals(text(tt, "ttdvFk"))) {
                JsonObject row = store.withStdDiv(tt.deepCopy(), "ttstFk", "ttdvFk");
                withSubject(store, row, "ttsbFk");
                rows.add(withTeacher(store, row, "tttFk"));
            }
        }
        rows.sort(Comparator.comparingInt((JsonObject r) -> days.indexOf(text(r, "ttDay")))
                .thenComparingInt(r -> Integer.parseInt(text(r, "ttLNo"))));
        return rows;
    }

    static JsonObject getTimeTable(Request request) {
        String year = request.required("finyear");
        request.store.user(Role.TEACHER, request);
        JsonArray rows = new JsonArray();
        timetable(request.store, year, request.required("stFk"), request.required("dvFk")).forEach(rows::add);
        JsonObject reply = Store.success();
        reply.add("timetables", rows);
        return reply;
    }

    /** What the teacher teaches in the year, as assignTeachers gives it. */
    static List<JsonObject> assignments(Store store, JsonObject teacher, String year) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : assignTeachers(store, year, text(teacher, "tId"), null, null)) rows.add(row.getAsJsonObject());
        return rows;
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        rows.forEach(array::add);
        return array;
    }

    /**
     * The exam terms of the year for the standard stFk (an id) and the division dvFk (a name, as
     * the terms hold it; a term without a division belongs to the whole standard), newest first.
     * A teacher sends both; a student sends its own standard and, when known, its division.
     */
    static JsonObject getAllExamTerm(Request request) {
        String year = request.required("finyear");
        Role role = AdminApi.role(request);
        request.store.user(role, request);
        String std = request.required("stFk");
        String div = role == Role.TEACHER ? request.required("dvFk") : request.field("dvFk");
        List<JsonObject> terms = new ArrayList<>();
        for (JsonObject term : AdminApi.examTerms(request.store, year)) {
            String termDiv = text(term, "etdvFk");
            if (std.equals(text(term, "etstFk")) && (div == null || termDiv == null || div.equals(termDiv)))
                terms.add(term);
        }
        JsonObject reply = Store.success();
        reply.add("examterms", array(terms));
        return reply;
    }

    /** The teacher's assignments of the year and the exam terms of the standards it teaches in. */
    static JsonObject getAllExamTermAssgn(Request request) {
        String year = request.required("finyear");
        JsonObject teacher = request.store.user(Role.TEACHER, request);
        List<JsonObject> assignments = assignments(request.store, teacher, year);
        List<JsonObject> terms = new ArrayList<>();
        for (JsonObject term : AdminApi.examTerms(request.store, year)) {
            for (JsonObject at : assignments) {
                if (text(at, "atstFk").equals(text(term, "etstFk"))) {
                    terms.add(term);
                    break;
                }
            }
        }
        JsonObject reply = Store.success();
        reply.add("assignteachers", array(assignments));
        reply.add("examterms", array(terms));
        return reply;
    }

    /**
     * The exam terms of the year and their exam tables, narrowed to the standard stFk and the
     * division dvFk (both ids, the class teacher's) when sent.
     */
    static JsonObject getAllExamTermTable(Request request) {
        String year = request.required("finyear");
        request.store.user(AdminApi.role(request), request);
        String std = request.field("stFk");
        JsonObject division = request.store.find("divisions", "dId", request.field("dvFk"));
        String div = division == null ? null : text(division, "dDiv");
        JsonArray terms = new JsonArray();
        JsonArray tables = new JsonArray();
        for (JsonObject term : AdminApi.examTerms(request.store, year)) {
            String termDiv = text(term, "etdvFk");
            if (std != null && !std.equals(text(term, "etstFk"))) continue;
            if (div != null && termDiv != null && !div.equals(termDiv)) continue;
            terms.add(term);
            AdminApi.examTables(request.store, text(term, "etId")).forEach(tables::add);
        }
        JsonObject reply = Store.success();
        reply.add("examterms", terms);
        reply.add("examtables", tables);
        return reply;
    }

    /** Corrects the mark and status of the result rId. */
    static JsonObject updateResult(Request request) {
        request.required("finyear");
        request.store.user(Role.TEACHER, request);
        JsonObject result = request.store.find("results", "rId", request.required("rId"));
        if (result == null) throw new Refusal("No result " + request.field("rId"));
        result.addProperty("rMark", request.required("rMark"));
        result.addProperty("rStatus", request.required("rStatus"));
        return Store.success();
    }

    /**
     * Stores the marks of resultList (a JSON array of the class's students, each with sAdmNo, rMark
     * and rStatus) for the exam rexFk of the term retFk, subject rsbFk, standard rstFk. A student
     * who already has a result for that exam gets it replaced.
     */
    static JsonObject addResult(Request request) {
        String year = request.required("finyear");
        JsonObject teacher = request.store.user(Role.TEACHER, request);
        String term = request.required("retFk");
        String exam = request.required("rexFk");
        String subject = request.required("rsbFk");
        String std = request.required("rstFk");
        JsonArray results = request.store.table("results");
        for (JsonElement e : JsonParser.parseString(request.required("resultList")).getAsJsonArray()) {
            JsonObject item = e.getAsJsonObject();
            String student = text(item, "sAdmNo");
            JsonObject result = null;
            for (JsonObject r : request.store.rows("results")) {
                if (exam.equals(text(r, "rexFk")) && student.equals(text(r, "rsFk"))) result = r;
            }
            if (result == null) {
                result = new JsonObject();
                result.addProperty("rId", request.store.nextId("results", "rId"));
                result.addProperty("rscFk", text(teacher, "tscFk"));
                result.addProperty("rfyFk", year);
                result.addProperty("retFk", term);
                result.addProperty("rexFk", exam);
                result.addProperty("rsFk", student);
                result.addProperty("rstFk", std);
                result.addProperty("rsbFk", subject);
                result.addProperty("rcDate", Store.now());
                results.add(result);
            }
            result.addProperty("rMark", text(item, "rMark"));
            result.addProperty("rStatus", text(item, "rStatus"));
        }
        return Store.success();
    }
}
