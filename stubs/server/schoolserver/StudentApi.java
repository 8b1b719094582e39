// Stand-in of the school's web server, for tests and manual runs; not part of the app.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static schoolserver.Store.text;

/**
 * Endpoints under /web/Student/. The student is the one the request's sAdmNo names; its attendance
 * points to it by its sId, its result documents by its sAdmNo.
 */
final class StudentApi {

    private StudentApi() {
    }

    static void register(SchoolServer server) {
        server.addPublic("/web/Student/login", request -> CommonApi.login(request, Role.STUDENT));
        server.add("/web/Student/getAttendance", StudentApi::getAttendance);
        server.add("/web/Student/getAllAssignment", StudentApi::getAllAssignment);
        server.add("/web/Student/getAllStudentActivity", StudentApi::getAllStudentActivity);
        server.add("/web/Student/getResult", StudentApi::getResult);
        server.add("/web/Student/getTimeTable", StudentApi::getTimeTable);
        server.add("/web/Student/getTransport", StudentApi::getTransport);
        server.add("/web/Student/getStudentLastFee", Fees::getStudentLastFee);
        server.add("/web/Student/getStudentLedger", Fees::getStudentLedger);
        server.add("/web/Student/updateFee", Fees::updateFee);
    }

    /**
     * The student's attendance between atdStDate and atdEndDate (yyyy-MM-dd, both included), by
     * date, with the student's and the teacher's names.
     */
    static JsonObject getAttendance(Request request) {
        Store store = request.store;
        String year = request.required("finyear");
        JsonObject student = store.user(Role.STUDENT, request);
        String from = request.required("atdStDate");
        String to = request.required("atdEndDate");
        List<JsonObject> days = new ArrayList<>();
        for (JsonObject row : store.rows("attendance")) {
            String date = String.valueOf(text(row, "aecDate"));
            if (year.equals(text(row, "aefyFk")) && text(student, "sId").equals(text(row, "aesFk"))
                    && date.compareTo(from) >= 0 && date.compareTo(to) <= 0)
                days.add(row);
        }
        days.sort(Comparator.comparing((JsonObject r) -> text(r, "aecDate")));
        JsonArray attendance = new JsonArray();
        for (JsonObject day : days) {
            JsonObject row = store.withStdDiv(day.deepCopy(), "aestFk", "aedvFk");
            for (String key : new String[]{"sName", "sRoll", "sAdmNo", "sMob"})
                row.addProperty(key, text(student, key));
            attendance.add(TeacherApi.withTeacher(store, row, "aetFk"));
        }
        JsonObject reply = Store.success();
        reply.add("attendance", attendance);
        return reply;
    }

    /** The assignments of the year for the standard and division sent (stFk, dvFk), newest first, paged. */
    static JsonObject getAllAssignment(Request request) {
        Store store = request.store;
        String year = request.required("finyear");
        store.user(Role.STUDENT, request);
        String std = request.required("stFk");
        String div = request.required("dvFk");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : store.rows("assignments")) {
            if (year.equals(text(row, "asfyFk")) && std.equals(text(row, "asstFk")) && div.equals(text(row, "asdvFk")))
                found.add(TeacherApi.shownAssignment(store, row));
        }
        JsonObject reply = Store.success();
        reply.add("assignments", Store.page(TeacherApi.newestFirst(found, "asuDate", "asId"), request));
        return reply;
    }

    /** The activities of the year for the standard and division sent (stFk, dvFk), newest first, paged. */
    static JsonObject getAllStudentActivity(Request request) {
        Store store = request.store;
        String year = request.required("finyear");
        store.user(Role.STUDENT, request);
        String std = request.required("stFk");
        String div = request.required("dvFk");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : store.rows("activities")) {
            if (year.equals(text(row, "safyFk")) && std.equals(text(row, "sastFk")) && div.equals(text(row, "sadvFk")))
                found.add(TeacherApi.shownActivity(store, row));
        }
        JsonObject reply = Store.success();
        reply.add("activities", Store.page(TeacherApi.newestFirst(found, "sacDate", "saId"), request));
        return reply;
    }

    /**
     * The student's result documents of the year (resFk: its admission number, as the results
     * hold it), newest first. Each is served at /web/upload/exam/result/reExam/restFk/reDoc.
     */
    static JsonObject getResult(Request request) {
        Store store = request.store;
        String year = request.required("finyear");
        JsonObject student = store.user(Role.STUDENT, request);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : store.rows("resultuploads")) {
            if (year.equals(text(row, "refyFk")) && text(student, "sAdmNo").equals(text(row, "resFk")))
                found.add(row);
        }
        JsonObject reply = Store.success();
        reply.add("resultuploads", Store.page(TeacherApi.newestFirst(found, "recDate", "rId"), request));
        return reply;
    }

    /** The whole week's timetable of the standard and division sent, with subject, teacher and class names. */
    static JsonObject getTimeTable(Request request) {
        Store store = request.store;
        String year = request.required("finyear");
        store.user(Role.STUDENT, request);
        JsonArray slots = new JsonArray();
        TeacherApi.timetable(store, year, request.required("stFk"), request.required("dvFk")).forEach(slots::add);
        JsonObject reply = Store.success();
        reply.add("timetables", slots);
        return reply;
    }

    /**
     * The bus of the route number sent (sRNum, the transport's trRNo) and the student's pickup
     * point on it (trId: the student's srFk, a routes rId), with its price.
     */
    static JsonObject getTransport(Request request) {
        Store store = request.store;
        store.user(Role.STUDENT, request);
        String routeNo = request.required("sRNum");
        JsonObject transport = store.find("transports", "trRNo", routeNo);
        if (transport == null) throw new Refusal("No bus on route " + routeNo);
        JsonObject route = store.find("routes", "rId", request.required("trId"));
        if (route == null || !text(transport, "trId").equals(text(route, "rtrFk")))
            throw new Refusal("No such pickup point on route " + routeNo);
        JsonObject reply = Store.success();
        reply.add("transport", transport.deepCopy());
        reply.add("route", route.deepCopy());
        return reply;
    }
}
