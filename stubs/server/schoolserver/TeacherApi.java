// Stand-in of the school's web server, for tests and manual runs; not part of the app.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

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
        server.add("/web/Teacher/getAssignmentDetail", TeacherApi::getAssignmentDetail);
        server.add("/web/Teacher/getStdntAct", TeacherApi::getStdntAct);
        server.add("/web/Teacher/getAllExamTerm", TeacherApi::getAllExamTerm);
    }

    /** The assignment asId of the year, with its subject's, teacher's and class's names. */
    static JsonObject getAssignmentDetail(Request request) {
        String year = request.required("finyear");
        request.required("type");
        JsonObject assignment = request.store.find("assignments", "asId", request.required("asId"));
        if (assignment == null || !year.equals(text(assignment, "asfyFk")))
            throw new Refusal("No assignment " + request.field("asId"));
        JsonObject reply = Store.success();
        reply.add("assignment", StudentApi.shownAssignment(request.store, assignment));
        return reply;
    }

    /** The student activity saId of the year, with its teacher's and class's names. */
    static JsonObject getStdntAct(Request request) {
        String year = request.required("finyear");
        request.required("type");
        JsonObject activity = request.store.find("activities", "saId", request.required("saId"));
        if (activity == null || !year.equals(text(activity, "safyFk")))
            throw new Refusal("No activity " + request.field("saId"));
        JsonObject reply = Store.success();
        reply.add("activity", StudentApi.shownActivity(request.store, activity));
        return reply;
    }

    /**
     * The exam terms of the year for the standard sent (stFk) and, when sent, its division (dvFk:
     * the division's name, as the terms hold it), newest first, with the standard's name.
     */
    static JsonObject getAllExamTerm(Request request) {
        Store store = request.store;
        String year = request.required("finyear");
        String std = request.required("stFk");
        String div = request.field("dvFk");
        store.user(Role.STUDENT.type.equals(request.required("type")) ? Role.STUDENT : Role.TEACHER, request);
        JsonObject standard = store.find("standards", "stId", std);
        List<JsonObject> terms = new ArrayList<>();
        for (JsonObject term : store.rows("examterms")) {
            if (year.equals(text(term, "etfyFk")) && std.equals(text(term, "etstFk"))
                    && (div == null || div.equals(text(term, "etdvFk"))))
                terms.add(term);
        }
        terms.sort(StudentApi.newestFirst("etcDate", "etId"));
        JsonArray shown = new JsonArray();
        for (JsonObject term : terms) {
            JsonObject row = term.deepCopy();
            if (standard != null) row.addProperty("stStd", text(standard, "stStd"));
            row.addProperty("dDiv", text(term, "etdvFk"));
            shown.add(row);
        }
        JsonObject reply = Store.success();
        reply.add("examterms", shown);
        return reply;
    }
}
