// Stand-in of the school's web server, for tests and manual runs; not part of the app.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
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
        server.add("/web/Teacher/getAllExamTerm", TeacherApi::getAllExamTerm);
        server.add("/web/Teacher/getAllExamTermAssgn", TeacherApi::getAllExamTermAssgn);
        server.add("/web/Teacher/getAllExamTermTable", TeacherApi::getAllExamTermTable);
        server.add("/web/Teacher/updateResult", TeacherApi::updateResult);
        server.add("/web/Teacher/addResult", TeacherApi::addResult);
    }

    /**
     * What the teacher teaches in the year: its assignteachers rows with the subject's, standard's,
     * division's and teacher's names.
     */
    static List<JsonObject> assignments(Store store, JsonObject teacher, String year) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject at : store.rows("assignteachers")) {
            if (!year.equals(text(at, "atfyFk")) || !text(teacher, "tId").equals(text(at, "atTFk"))) continue;
            JsonObject row = store.withStdDiv(at.deepCopy(), "atstFk", "atdvFk");
            JsonObject subject = store.find("subjects", "sbId", text(at, "atsuFk"));
            if (subject != null) row.addProperty("sbName", text(subject, "sbName"));
            row.addProperty("tName", text(teacher, "tName"));
            rows.add(row);
        }
        return rows;
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        rows.forEach(array::add);
        return array;
    }

    static JsonObject getSubTchrAssnt(Request request) {
        String year = request.required("finyear");
        JsonObject teacher = request.store.user(Role.TEACHER, request);
        JsonObject reply = Store.success();
        reply.add("assignteachers", array(assignments(request.store, teacher, year)));
        return reply;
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
                result.addProperty("rId", String.valueOf(AdminApi.nextId(request.store, "results", "rId")));
                result.addProperty("rscFk", text(teacher, "tscFk"));
                result.addProperty("rfyFk", year);
                result.addProperty("retFk", term);
                result.addProperty("rexFk", exam);
                result.addProperty("rsFk", student);
                result.addProperty("rstFk", std);
                result.addProperty("rsbFk", subject);
                result.addProperty("rcDate", AdminApi.now());
                results.add(result);
            }
            result.addProperty("rMark", text(item, "rMark"));
            result.addProperty("rStatus", text(item, "rStatus"));
        }
        return Store.success();
    }
}
