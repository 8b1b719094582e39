package com.project.sachidanand.jsonModels;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the endpoints that mostly answer with a status; the password reset adds the OTP and the
 * mobile it went to, the picture upload the stored file name.
 */
public class JsonStatus {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    @SerializedName("otp")
    private String otp;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("profilepic")
    private String profilePic;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getOtp() {
        return otp;
    }

    public String getMobile() {
        return mobile;
    }

    public String getProfilePic() {
        return profilePic;
    }
}
