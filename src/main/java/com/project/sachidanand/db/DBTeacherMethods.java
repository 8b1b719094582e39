/*
 * Stores and reads one teacher's profile in the local SQLite table teacherDetails, and wipes the
 * whole database on logout. Each public method takes a database handle from the DBHelper
 * singleton, does its work, and closes the handle and any cursor before returning, so no
 * connection or cursor outlives a call. Writes go through putTeacherInfoInContentValue, which
 * copies only the fields that Utils.isDefined accepts. Reads go through getTeacherFromCursor,
 * which needs every column it names to be present in the query. Rows are matched by the tUsName
 * column.
 */
package com.project.sachidanand.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.project.sachidanand.models.Teacher;
import com.project.sachidanand.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DBTeacherMethods {

    /**
     * Used only to reach the DBHelper singleton.
     */
    private Context context;

    public DBTeacherMethods(Context context) {
        this.context = context;
    }

    /**
     * Upserts by username. A lookup on tUsName decides between update and insert, because a plain
     * insert would add a second row for the same user. The result has two meanings: on update it
     * is the number of rows changed, and on insert it is the new row ID, or -1 if the insert
     * failed.
     */
    public long insertOrUpdateTeacherInfo(Teacher teacher){
        long inRes = -1;
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        // Fields that Utils.isDefined rejects are left out of the values. On the update path those
        // columns keep whatever they held before, so this method can fill in a row but cannot
        // clear a column.
        ContentValues values = putTeacherInfoInContentValue(teacher);
        String query = "SELECT tUsName"
                + " FROM teacherDetails"
                + " WHERE tUsName= ? ";
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(teacher.gettUsName())});
        // Any returned row means the username already exists, so only the first row is checked.
        if (c.moveToFirst()) {
            inRes = db.update("teacherDetails", values,
                    "tUsName= ? ", new String[]{String.valueOf(teacher.gettUsName())});
        } else {
            inRes = db.insert("teacherDetails", null, values);
        }
        closeCursor(c);
        closeDb(db);
        return inRes;
    }

    /**
     * Builds the column-to-value map for a write. Each column is added only when its value passes
     * Utils.isDefined, so the map can hold anywhere from zero to all twenty columns.
     */
    private ContentValues putTeacherInfoInContentValue(Teacher teacher) {
        ContentValues values = new ContentValues();
        if (Utils.isDefined(teacher.gettId()))
            values.put("tId", teacher.gettId());

        if (Utils.isDefined(teacher.getTscFk()))
            values.put("tscFk", teacher.getTscFk());

        if (Utils.isDefined(teacher.getTfyFk()))
            values.put("tfyFk", teacher.getTfyFk());

        if (Utils.isDefined(teacher.getTstFk()))
            values.put("tstFk", teacher.getTstFk());

        if (Utils.isDefined(teacher.getTdvFk()))
            values.put("tdvFk", teacher.getTdvFk());

        if (Utils.isDefined(teacher.gettName()))
            values.put("tName", teacher.gettName());

        if (Utils.isDefined(teacher.gettUsName()))
            values.put("tUsName", teacher.gettUsName());

        if (Utils.isDefined(teacher.gettMob()))
            values.put("tMob", teacher.gettMob());

        if (Utils.isDefined(teacher.gettEmail()))
            values.put("tEmail", teacher.gettEmail());

        if (Utils.isDefined(teacher.gettGender()))
            values.put("tGender", teacher.gettGender());

        if (Utils.isDefined(teacher.gettEdu()))
            values.put("tEdu", teacher.gettEdu());

        if (Utils.isDefined(teacher.gettJoining()))
            values.put("tJoining", teacher.gettJoining());

        if (Utils.isDefined(teacher.gettDesg()))
            values.put("tDesg", teacher.gettDesg());

        if (Utils.isDefined(teacher.gettAdrs()))
            values.put("tAdrs", teacher.gettAdrs());

        if (Utils.isDefined(teacher.gettProfilePic()))
            values.put("tProfilePic", teacher.gettProfilePic());

        if (Utils.isDefined(teacher.gettFcmId()))
            values.put("tFcmId", teacher.gettFcmId());

        if (Utils.isDefined(teacher.gettToken()))
            values.put("tToken", teacher.gettToken());

        if (Utils.isDefined(teacher.getTcDate()))
            values.put("tcDate", teacher.getTcDate());

        if (Utils.isDefined(teacher.getTuDate()))
            values.put("tuDate", teacher.getTuDate());

        if (Utils.isDefined(teacher.gettActive()))
            values.put("tActive", teacher.gettActive());
        return values;
    }

    /**
     * Returns the first row whose tActive is the string '1', or null when no row matches. If
     * several rows match, the choice among them is left to SQLite's row order.
     */
    public Teacher getTeacherInfoFromDB() {
        Teacher teacher = null;
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        // Selects all twenty columns that getTeacherFromCursor reads. If a column is dropped here,
        // getColumnIndex gives -1 for it in the mapper.
        String selectQuery = "SELECT tId, tscFk, tfyFk, tstFk, tdvFk, tUsName, tName, tMob, tEmail, tEdu, tGender, tDesg, "
                + "tJoining, tAdrs, tToken, tFcmId, tProfilePic, tcDate, tuDate, tActive"
                + " FROM teacherDetails WHERE tActive = '1'";
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            teacher = getTeacherFromCursor(c);
        }
        closeCursor(c);
        closeDb(db);
        return teacher;
    }


    /**
     * Sets only the profile picture column. If no row has this username, nothing changes and no
     * error is raised.
     */
    public void updateTeacherDpName(String tUsName, String dp_name) {
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("tProfilePic", dp_name);
        db.update("teacherDetails", values, "tUsName= ? ", new String[]{tUsName});
        closeDb(db);
    }

    /**
     * Returns the number of rows updated, so 0 means no row has that username.
     */
    public long updateTeacherFCMID(String tUsName, String fcmId) {
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("tFcmId", fcmId);
        long val = db.update("teacherDetails", values, "tUsName= ? ", new String[]{tUsName});
        closeDb(db);
        return val;
    }

    /**
     * Maps the cursor's current row into a new Teacher, so the caller must have moved the cursor
     * onto a row first. Each column is read twice, once for the check and once for the setter.
     * Values that fail Utils.isDefined leave the field at whatever the Teacher constructor set.
     */
    private Teacher getTeacherFromCursor(Cursor c) {
        Teacher teacher = new Teacher();
        if (Utils.isDefined(c.getString(c.getColumnIndex("tId"))))
            teacher.settId(c.getString(c.getColumnIndex("tId")));

        if (Utils.isDefined(c.getString(c.getColumnIndex("tscFk"))))
            teacher.setTscFk(c.getString(c.getColumnIndex("tscFk")));

        if (Utils.isDefined(c.getString(c.getColumnIndex("tfyFk"))))
            teacher.setTfyFk(c.getString(c.getColumnIndex("tfyFk")));

        if (Utils.isDefined(c.getString(c.getColumnIndex("tstFk"))))
            teacher.setTstFk(c.getString(c.getColumnIndex("tstFk")));

        if (Utils.isDefined(c.getString(c.getColumnIndex("tdvFk"))))
            teacher.setTdvFk(c.getString(c.getColumnIndex("tdvFk")));

        if (Utils.isDefined(c.getString(c.getColumnIndex("tName"))))
            teacher.settName(c.getString(c.getColumnIndex("tName")));

        if (Utils.isDefined(c.getString(c.getColumnIndex("tUsName"))))
            teacher.settUsName(c.getString(c.getColumnIndex("tUsName")));

        if (Utils.isDefined(c.getString(c.getColumnIndex("tMob"))))
            teacher.settMob(c.getString(c.getColumnIndex("tMob")));

        if (Utils.isDefined(c.getString(c.getColumnIndex("tGender"))))
            teacher.settGender(c.getString(c.getColumnIndex("tGender")));

        if (Utils.isDefined(c.getString(c.getColumnIndex("tEmail"))))
            teacher.settEmail(c.getString(c.getColumnIndex("tEmail")));

        if (Utils.isDefined(c.getString(c.getColumnIndex("tEdu"))))
            teacher.settEdu(c.getString(c.getColumnIndex("tEdu")));

        if (Utils.isDefined(c.getString(c.getColumnIndex("tJoining"))))
            teacher.settJoining(c.getString(c.getColumnIndex("tJoining")));

        if (Utils.isDefined(c.getString(c.getColumnIndex("tDesg"))))
            teacher.settDesg(c.getString(c.getColumnIndex("tDesg")));

        if (Utils.isDefined(c.getString(c.getColumnIndex("tAdrs"))))
            teacher.settAdrs(c.getString(c.getColumnIndex("tAdrs")));

        if (Utils.isDefined(c.getString(c.getColumnIndex("tcDate"))))
            teacher.setTcDate(c.getString(c.getColumnIndex("tcDate")));

        if (Utils.isDefined(c.getString(c.getColumnIndex("tuDate"))))
            teacher.setTuDate(c.getString(c.getColumnIndex("tuDate")));

        if (Utils.isDefined(c.getString(c.getColumnIndex("tActive"))))
            teacher.settActive(c.getString(c.getColumnIndex("tActive")));

        if (Utils.isDefined(c.getString(c.getColumnIndex("tProfilePic"))))
            teacher.settProfilePic(c.getString(c.getColumnIndex("tProfilePic")));

        if (Utils.isDefined(c.getString(c.getColumnIndex("tToken"))))
            teacher.settToken(c.getString(c.getColumnIndex("tToken")));

        if (Utils.isDefined(c.getString(c.getColumnIndex("tFcmId"))))
            teacher.settFcmId(c.getString(c.getColumnIndex("tFcmId")));
        return teacher;
    }


    /**
     * Drops every user table, then rebuilds the schema through DBHelper.onCreate on the same
     * handle, which leaves an empty database.
     */
    public void logoutUser() {
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        final String MY_QUERY = "SELECT name FROM sqlite_master WHERE type='table'";
        Cursor c = db.rawQuery(MY_QUERY, null);
        try
        {
            // Table names are collected into a list before any DROP runs, so the schema is not
            // changed while the cursor over sqlite_master is still being read.
            List<String> tables = new ArrayList<String>(c.getCount());
            while (c.moveToNext())
            {
                tables.add(c.getString(0));
            }

            for (String table : tables)
            {
                // skip SQLite's internal tables
                if (table.startsWith("sqlite_")) continue;

                db.execSQL("DROP TABLE IF EXISTS " + table);
            }
        } finally {
            c.close();
        }
        // Rebuilds the empty tables after the drops. It runs after the finally block, so the
        // cursor is already closed at this point.
        DBHelper.getInstance(context).onCreate(db);
        // The cursor is already closed, and closeCursor checks isClosed, so this second close does
        // nothing.
        closeCursor(c);
        closeDb(db);
    }


    /**
     * Both helpers skip null or already-closed objects, so calling them twice is harmless.
     */
    private void closeDb(SQLiteDatabase db) {
        if (db != null && db.isOpen())
            db.close();
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed())
            cursor.close();
    }

}
