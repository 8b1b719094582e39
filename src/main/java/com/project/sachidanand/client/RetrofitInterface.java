/*
 * Declares the Retrofit service contract that the client uses to reach the school portal's web
 * endpoints. Every annotated path is an absolute URL, so the Retrofit base URL is ignored for all
 * of them and matters only for the bare @Url download. Callers pass a header map on every call
 * except the two downloads, and send either a flat string map as a form body or RequestBody parts
 * plus one file part as a multipart body. Retrofit's converter parses each reply into the named
 * JSON model. Calling a method sends nothing; the returned Call must be executed or enqueued, and
 * each Call instance can run only once (clone it to retry).
 */
package com.project.sachidanand.client;

import com.project.sachidanand.jsonModels.JsonAddResults;
import com.project.sachidanand.jsonModels.JsonAsnTeacherExam;
import com.project.sachidanand.jsonModels.JsonAssignment;
import com.project.sachidanand.jsonModels.JsonAssignments;
import com.project.sachidanand.jsonModels.JsonAtdStudents;
import com.project.sachidanand.jsonModels.JsonAttendance;
import com.project.sachidanand.jsonModels.JsonCircular;
import com.project.sachidanand.jsonModels.JsonCirculars;
import com.project.sachidanand.jsonModels.JsonETExam;
import com.project.sachidanand.jsonModels.JsonEvent;
import com.project.sachidanand.jsonModels.JsonEvents;
import com.project.sachidanand.jsonModels.JsonExamsTable;
import com.project.sachidanand.jsonModels.JsonExamsTerms;
import com.project.sachidanand.jsonModels.JsonFee;
import com.project.sachidanand.jsonModels.JsonFeeMaster;
import com.project.sachidanand.jsonModels.JsonFeeStructure;
import com.project.sachidanand.jsonModels.JsonFeeStudents;
import com.project.sachidanand.jsonModels.JsonLastPaidFee;
import com.project.sachidanand.jsonModels.JsonLogin;
import com.project.sachidanand.jsonModels.JsonPaidFee;
import com.project.sachidanand.jsonModels.JsonResultUploads;
import com.project.sachidanand.jsonModels.JsonResults;
import com.project.sachidanand.jsonModels.JsonRoutes;
import com.project.sachidanand.jsonModels.JsonSAct;
import com.project.sachidanand.jsonModels.JsonSFeeStatus;
import com.project.sachidanand.jsonModels.JsonSbTeacher;
import com.project.sachidanand.jsonModels.JsonScStdSub;
import com.project.sachidanand.jsonModels.JsonSchool;
import com.project.sachidanand.jsonModels.JsonStatus;
import com.project.sachidanand.jsonModels.JsonStdDivExam;
import com.project.sachidanand.jsonModels.JsonStdFeeMaster;
import com.project.sachidanand.jsonModels.JsonStdntActivities;
import com.project.sachidanand.jsonModels.JsonStudent;
import com.project.sachidanand.jsonModels.JsonStudents;
import com.project.sachidanand.jsonModels.JsonSubject;
import com.project.sachidanand.jsonModels.JsonTeacher;
import com.project.sachidanand.jsonModels.JsonTeachers;
import com.project.sachidanand.jsonModels.JsonTimeTable;
import com.project.sachidanand.jsonModels.JsonTransport;
import com.project.sachidanand.jsonModels.JsonTransports;
import com.project.sachidanand.jsonModels.JsonVersion;
import com.project.sachidanand.jsonModels.JsonYear;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface RetrofitInterface {

    /**
     * Neither versionChecker nor getYears declares a body parameter. Retrofit therefore sends the
     * POST with an empty body and only the given headers. A null header map makes Retrofit throw
     * before any request is built.
     */
    @POST("https://www.school-portal.example/web/Common/versionCheck")
    Call<JsonVersion> versionChecker(@HeaderMap Map<String, String> headers);

    @POST("https://www.school-portal.example/web/Common/getFinYear")
    Call<JsonYear> getYears(@HeaderMap Map<String, String> headers);

    @GET
    Call<ResponseBody> downloadFile(@Url String url);

    @GET("https://www.school-portal.example/web/upload/exam/result/{exam_name}/{std}/{file_name}")
    Call<ResponseBody> downloadFile(@Path("exam_name") String ename, @Path("std") String std, @Path("file_name") String fileName);

    /**
     * In form-encoded calls, each entry of params becomes one name=value pair of the URL-encoded
     * body. Retrofit rejects a null map, or a null key or value, with IllegalArgumentException.
     * This Admin fee POST parses its reply as JsonStudents.
     */
    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Admin/addFee")
    Call<JsonStudents> addStdntPaidFee(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * The three login methods share the JsonLogin reply type and differ only in the role segment
     * of the path. The caller picks the endpoint by role, and one model parses all three replies.
     */
    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Admin/login")
    Call<JsonLogin> adminLogin(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Student/login")
    Call<JsonLogin> studentLogin(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Teacher/login")
    Call<JsonLogin> teacherLogin(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * Common endpoint with no role segment, and its reply is read as the generic JsonStatus.
     * changePwd, checkUserNameExists, getCheckSum, updateFcmId and addStudent use the same type.
     */
    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Common/frgtPwd")
    Call<JsonStatus> forgotPwd(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * updateFeeStatus and updateOldFeeStatus both post to Student paths and both parse into
     * JsonFee. Only the path they target tells them apart.
     */
    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Student/updateFee")
    Call<JsonFee> updateFeeStatus(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Student/addOldFee")
    Call<JsonFee> updateOldFeeStatus(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * The Teacher result update is read as JsonResults, the same model as the Admin
     * getStudentResult reply.
     */
    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Teacher/updateResult")
    Call<JsonResults> updateResult(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * addResults parses into JsonAddResults, which getResStudents also uses for an AdminStudent
     * listing.
     */
    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Teacher/addResult")
    Call<JsonAddResults> addResults(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * The Student assignment list is form-encoded. The Teacher list in getTAssignment is multipart
     * with a file part. Both parse into JsonAssignments.
     */
    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Student/getAllAssignment")
    Call<JsonAssignments> getAssignments(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);


    /**
     * getStdFeeMasterInfo posts to this same URL, and only the converter target differs between
     * the two. The same reply shape can be read as JsonFeeMaster or JsonStdFeeMaster, depending on
     * which method the caller invokes.
     */
    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Admin/getFeeMaster")
    Call<JsonFeeMaster> getFeeMaster(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Admin/addFeeMaster")
    Call<JsonFeeMaster> addFeeMaster(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * Reading, adding and updating a fee structure all parse into JsonFeeStructure, so the three
     * calls can share one reply handler.
     */
    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Admin/getFeeStructure")
    Call<JsonFeeStructure> getFeeStructure(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Admin/addFeeStructure")
    Call<JsonFeeStructure> addFeeStructure(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Admin/updateFeeStructure")
    Call<JsonFeeStructure> updateFeeStructure(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * Admin listing of student fees, parsed into JsonFeeStudents.
     */
    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Admin/getStudentFee")
    Call<JsonFeeStudents> getFeeStudents(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * The ledger, add-fee and last-fee Student endpoints all return JsonLastPaidFee, and
     * getSFeeInfo returns it too. A change to that model affects all four.
     */
    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Student/getStudentLedger")
    Call<JsonLastPaidFee> getStudentLedger(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Student/addFee")
    Call<JsonLastPaidFee> addFeeStudent(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Student/getStudentLastFee")
    Call<JsonLastPaidFee> getLastPaidFees(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * Posts to getStudentFeeStructure and parses into JsonPaidFee. getSFeeFstrInfo posts to a
     * differently ordered path, getFeeStudentStructure, and returns JsonSFeeStatus, so the two are
     * easy to confuse.
     */
    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Admin/getStudentFeeStructure")
    Call<JsonPaidFee> getPaidFeeDetails(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Admin/getAllExamResult")
    Call<JsonResults> getStudentResult(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * The Student result reply is JsonResultUploads, not JsonResults.
     */
    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Student/getResult")
    Call<JsonResultUploads> getResult(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * Both Teacher exam-term reads are form-encoded. They differ in path suffix (Table vs Assgn)
     * and in reply model.
     */
    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Teacher/getAllExamTermTable")
    Call<JsonETExam> getETAndExms(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Teacher/getAllExamTermAssgn")
    Call<JsonAsnTeacherExam> getAsnTeachETerms(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * In multipart calls, each RequestBody in params becomes a part named by its map key. The file
     * argument is added as its own part with its own name and headers. Retrofit skips a null file
     * part. If params is also empty, OkHttp refuses to build a multipart body with no parts and
     * the call fails.
     */
    @Multipart
    @POST("https://www.school-portal.example/web/Admin/getAllEvent")
    Call<JsonEvents> getAEvents(@HeaderMap Map<String, String> headers, @PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file);

    /**
     * Same multipart shape as getAEvents, so a caller can send it with only the params map and a
     * null file.
     */
    @Multipart
    @POST("https://www.school-portal.example/web/Teacher/getAllStdntAct")
    Call<JsonStdntActivities> getTSActivity(@HeaderMap Map<String, String> headers, @PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file);

    /**
     * Admin circular list, sent multipart like the event list and read as JsonCirculars.
     */
    @Multipart
    @POST("https://www.school-portal.example/web/Admin/getAllCircular")
    Call<JsonCirculars> getACircular(@HeaderMap Map<String, String> headers, @PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file);

    /**
     * Common endpoint callable from any role, returning JsonStatus.
     */
    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Common/updatefcmId")
    Call<JsonStatus> updateFcmId(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);


    /**
     * Three timetable reads, one per role path (Admin, Student, Teacher), all parsed into
     * JsonTimeTable. addTimeTable returns the same type.
     */
    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Admin/getTimeTable")
    Call<JsonTimeTable> getTimeTable(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Student/getTimeTable")
    Call<JsonTimeTable> getStudentTT(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Teacher/getTimeTable")
    Call<JsonTimeTable> getTTimeTable(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * Admin and Teacher subject-teacher lookups share JsonSbTeacher and differ only by path.
     */
    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Admin/getSubTeacher")
    Call<JsonSbTeacher> getSbTeacherInfo(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Teacher/getSubTchrAssnt")
    Call<JsonSbTeacher> getSbAsnTeacherInfo(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * Admin lookup of standards, divisions and subjects, parsed into JsonScStdSub.
     */
    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Admin/getStdDivSub")
    Call<JsonScStdSub> getScStdAndSubInfo(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * getTeacherInfo and assignTeacher both parse into JsonTeacher, so a caller can read the
     * assignment reply through the same model as the lookup.
     */
    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Admin/getTeacher")
    Call<JsonTeacher> getTeacherInfo(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Admin/assignTeacher")
    Call<JsonTeacher> assignTeacher(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * Reading and adding exam tables both return JsonExamsTable.
     */
    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Admin/getAllExamTable")
    Call<JsonExamsTable> getExamTables(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Admin/addExamTable")
    Call<JsonExamsTable> addExamTables(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * AdminStudent single-student read, parsed into JsonStudent. The list form in getAllStudents
     * uses JsonStudents.
     */
    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/AdminStudent/getStudent")
    Call<JsonStudent> getStudents(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * Teacher student list for attendance, in JsonAtdStudents. addAtdStudents posts attendance and
     * returns the same type.
     */
    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Teacher/getStudent")
    Call<JsonAtdStudents> getAtdStudents(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * Teacher and Student attendance reads share JsonAttendance and differ only by role path.
     */
    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Teacher/getAttendance")
    Call<JsonAttendance> getTSAttendance(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Student/getAttendance")
    Call<JsonAttendance> getSAttendance(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Teacher/addAttendance")
    Call<JsonAtdStudents> addAtdStudents(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * The profile picture goes as the file part, and any other fields go in params as RequestBody
     * parts. A null file leaves only those fields in the body.
     */
    @Multipart
    @POST("https://www.school-portal.example/web/Common/updatePic")
    Call<JsonStatus> updatePic(@HeaderMap Map<String, String> headers, @PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file);

    /**
     * Single-item detail reads for student activity, circular, event and assignment. Each is
     * form-encoded with one specific model.
     */
    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Teacher/getStdntAct")
    Call<JsonSAct> getSActDetail(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Admin/getCircular")
    Call<JsonCircular> getCircularDetail(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Admin/getEvent")
    Call<JsonEvent> getEventDetail(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Teacher/getAssignmentDetail")
    Call<JsonAssignment> getAsmtDetail(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * The Teacher assignment add is multipart and returns the list model JsonAssignments rather
     * than JsonAssignment.
     */
    @Multipart
    @POST("https://www.school-portal.example/web/Teacher/addAssignment")
    Call<JsonAssignments> addAssignment(@HeaderMap Map<String, String> headers, @PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file);

    /**
     * Adding a circular or an event is multipart and returns the list model used by the matching
     * list read.
     */
    @Multipart
    @POST("https://www.school-portal.example/web/Admin/addCircular")
    Call<JsonCirculars> addCircular(@HeaderMap Map<String, String> headers, @PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file);

    @Multipart
    @POST("https://www.school-portal.example/web/Admin/addEvent")
    Call<JsonEvents> addEvent(@HeaderMap Map<String, String> headers, @PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file);

    /**
     * Teacher assignment list sent as multipart, unlike the form-encoded Student list in
     * getAssignments.
     */
    @Multipart
    @POST("https://www.school-portal.example/web/Teacher/getAllAssignment")
    Call<JsonAssignments> getTAssignment(@HeaderMap Map<String, String> headers, @PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file);

    /**
     * The Student transport read returns the single JsonTransport. The Admin read and add return
     * JsonTransports.
     */
    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Student/getTransport")
    Call<JsonTransport> getTransport(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Admin/getTransport")
    Call<JsonTransports> getTransports(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Admin/addTransport")
    Call<JsonTransports> addTransport(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * Route lookups, whether general or by route number, and route additions all parse into
     * JsonRoutes.
     */
    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Admin/getRoute")
    Call<JsonRoutes> getTRoutesInfo(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Admin/getRouteNum")
    Call<JsonRoutes> getTRoutesByRNo(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Admin/addRoute")
    Call<JsonRoutes> addRoutes(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * The Student activity list is form-encoded. The Teacher add, and the Teacher list in
     * getTSActivity, are multipart. All three use JsonStdntActivities.
     */
    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Student/getAllStudentActivity")
    Call<JsonStdntActivities> getSActivities(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @Multipart
    @POST("https://www.school-portal.example/web/Teacher/addStudentActivity")
    Call<JsonStdntActivities> addSActivity(@HeaderMap Map<String, String> headers, @PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file);

    /**
     * Admin standard, division and exam-term lookup, parsed into JsonStdDivExam.
     */
    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Admin/getStdDivExamTerm")
    Call<JsonStdDivExam> getStdAndETermInfo(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * Five Admin methods share JsonSchool: school plus standard/division, standard only, division
     * only, and the adds for standard and division.
     */
    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Admin/getStdDivSchool")
    Call<JsonSchool> getSchoolAndStdInfo(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Admin/getStd")
    Call<JsonSchool> getStdInfo(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Admin/getDiv")
    Call<JsonSchool> getDivInfo(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Admin/addStd")
    Call<JsonSchool> addStdInfo(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Admin/addDiv")
    Call<JsonSchool> addDivInfo(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * Subject read and add share JsonSubject.
     */
    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Admin/getSubject")
    Call<JsonSubject> getSubjects(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Admin/addSubject")
    Call<JsonSubject> addSubject(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * Teacher list read and teacher add share JsonTeachers.
     */
    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Admin/getAllTeacher")
    Call<JsonTeachers> getAllTeacher(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Admin/addTeacher")
    Call<JsonTeachers> addTeacher(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * Admin timetable add, returning the same JsonTimeTable as the three role-specific reads.
     */
    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Admin/addTimeTable")
    Call<JsonTimeTable> addTimeTable(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * getResStudents posts to this same URL but parses the reply as JsonAddResults instead of
     * JsonStudents.
     */
    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/AdminStudent/getAllStudent")
    Call<JsonStudents> getAllStudents(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * Common checksum request, read as JsonStatus.
     */
    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Common/checkSum")
    Call<JsonStatus> getCheckSum(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * Password change and username check are both Common endpoints returning JsonStatus.
     */
    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Common/chngPwd")
    Call<JsonStatus> changePwd(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Common/checkUserName")
    Call<JsonStatus> checkUserNameExists(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * AdminStudent add, read only as JsonStatus.
     */
    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/AdminStudent/addStudent")
    Call<JsonStatus> addStudent(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * Admin reads and adds exam terms under Admin paths. The Teacher read at its own path also
     * returns JsonExamsTerms.
     */
    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Admin/getAllExamTerm")
    Call<JsonExamsTerms> getAExamTerms(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Admin/addExamTerm")
    Call<JsonExamsTerms> addExamTerms(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Teacher/getAllExamTerm")
    Call<JsonExamsTerms> getExamTerms(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * Admin profile read parsed into JsonLogin, the same model as the login replies.
     */
    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Admin/getAdmin")
    Call<JsonLogin> getAdmin(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * Admin per-student fee structure read, parsed into JsonSFeeStatus.
     */
    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Admin/getFeeStudentStructure")
    Call<JsonSFeeStatus> getSFeeFstrInfo(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * Student fee read, parsed into JsonLastPaidFee like the ledger and last-fee calls.
     */
    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Student/getStudentFee")
    Call<JsonLastPaidFee> getSFeeInfo(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * Same URL as getFeeMaster, but the reply is read as JsonStdFeeMaster.
     */
    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/Admin/getFeeMaster")
    Call<JsonStdFeeMaster> getStdFeeMasterInfo(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * Same URL as getAllStudents, but the reply is read as JsonAddResults, the model addResults
     * returns.
     */
    @FormUrlEncoded
    @POST("https://www.school-portal.example/web/AdminStudent/getAllStudent")
    Call<JsonAddResults> getResStudents(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

}
