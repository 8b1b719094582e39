/*
 * Gson model of a login reply: a status, a message, and one profile object each for admin, teacher
 * and student.
 */
package com.project.sachidanand.jsonModels;

import com.google.gson.annotations.SerializedName;
import com.project.sachidanand.models.Admin;
import com.project.sachidanand.models.Students;
import com.project.sachidanand.models.Teacher;

/**
 * Reply of the three logins and Admin/getAdmin; only the key of the role asked for is present.
 */
public class JsonLogin {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    /**
     * Absent keys leave their field null, so each of getAdmin, getTeacher and getStudents may
     * return null.
     */
    @SerializedName("admin")
    private Admin admin;
    @SerializedName("teacher")
    private Teacher teacher;
    /**
     * JsonStudent reads the same "student" key into the same type.
     */
    @SerializedName("student")
    private Students students;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Admin getAdmin() {
        return admin;
    }

    public Teacher getTeacher() {
        return teacher;
    }

    public Students getStudents() {
        return students;
    }
}
