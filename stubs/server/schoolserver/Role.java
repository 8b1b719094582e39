// Stand-in of the school's web server, for tests and manual runs; not part of the app.
package schoolserver;

/**
 * The three kinds of user, with the table that holds them and their field names. The type is
 * also the value of the "type" field the app sends and the key of the login reply.
 */
enum Role {
    ADMIN("admin", "admins", "aUsName", "aPwd", "aToken", "aFcmId", null, null),
    TEACHER("teacher", "teachers", "tUsName", "tPwd", "tToken", "tFcmId", "tstFk", "tdvFk"),
    STUDENT("student", "students", "sAdmNo", "sPwd", "sToken", "sFcmId", "sstFk", "sdvFk");

    final String type;
    final String table;
    final String userKey;
    final String pwdKey;
    final String tokenKey;
    final String fcmKey;
    /** The keys of the user's standard and division (a teacher's: the class it teaches), if any. */
    final String stdKey;
    final String divKey;

    Role(String type, String table, String userKey, String pwdKey, String tokenKey, String fcmKey,
         String stdKey, String divKey) {
        this.type = type;
        this.table = table;
        this.userKey = userKey;
        this.pwdKey = pwdKey;
        this.tokenKey = tokenKey;
        this.fcmKey = fcmKey;
        this.stdKey = stdKey;
        this.divKey = divKey;
    }
}
