/*
 * Gson model of a teacher reply: status, message, one Teacher under "teacher" and its rows under
 * "assignteachers".
 */
package com.project.sachidanand.jsonModels;

import com.google.gson.annotations.SerializedName;
import com.project.sachidanand.models.AssignTeacher;
import com.project.sachidanand.models.Teacher;

import java.util.List;

/**
 * A teacher with the standards, divisions and subjects assigned to it.
 */
public class JsonTeacher {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    @SerializedName("teacher")
    private Teacher teacher;
    /**
     * The same "assignteachers" key that JsonAsnTeacherExam and JsonSbTeacher read into
     * AssignTeacher lists.
     */
    @SerializedName("assignteachers")
    private List<AssignTeacher> tSubjectList;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Teacher getTeacher() {
        return teacher;
    }

    /**
     * The getter name follows the field name tSubjectList, so callers must use gettSubjectList.
     */
    public List<AssignTeacher> gettSubjectList() {
        return tSubjectList;
    }
}
