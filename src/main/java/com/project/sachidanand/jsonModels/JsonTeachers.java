/*
 * Gson model of a reply listing Teacher rows under "teachers", with status and message.
 */
package com.project.sachidanand.jsonModels;

import com.google.gson.annotations.SerializedName;
import com.project.sachidanand.models.Teacher;

import java.util.List;

public class JsonTeachers {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    /**
     * JsonTeacher and JsonLogin read a single Teacher from the singular "teacher" key.
     */
    @SerializedName("teachers")
    private List<Teacher> teacherList;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<Teacher> getTeacherList() {
        return teacherList;
    }
}
