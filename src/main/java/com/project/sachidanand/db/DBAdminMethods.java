/*
 * Keeps the admin's profile and token in the local adminDetails table through the DBHelper
 * singleton. Saving is keyed on aUsName: an existing row is updated, otherwise a new one is
 * inserted. Reading returns the first row marked active. Each method opens its own database handle
 * and closes it before returning. logoutUser wipes every user table and rebuilds the schema
 * through DBHelper.onCreate.
 */
package com.project.sachidanand.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.project.sachidanand.models.Admin;
import com.project.sachidanand.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DBAdminMethods {

    private Context context;

    public DBAdminMethods(Context context) {
        this.context = context;
    }

    /**
     * Returns the number of rows updated when a row with this user name exists, otherwise the
     * insert's row id (-1 if the insert fails). String.valueOf turns a null user name into the
     * text "null" for both the lookup and the update.
     */
    public long insertOrUpdateAdminInfo(Admin admin) {
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();

        // Only the fields accepted by Utils.isDefined go into the values, so an update leaves the
        // other columns as stored and an insert leaves them at their column defaults.
        ContentValues adminValues = putAdminInfoInContentValue(admin);
        String query = "SELECT aUsName FROM adminDetails WHERE aUsName= ? ";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(admin.getaUsName())});
        long rowCount = 0;
        // One matching row is enough to choose update; the update then changes every row with that
        // user name.
        if (cursor.moveToFirst())
            rowCount = db.update("adminDetails", adminValues, "aUsName= ? ", new String[]{String.valueOf(admin.getaUsName())});
        else
            rowCount = db.insert("adminDetails", null, adminValues);

        closeCursor(cursor);
        closeDb(db);
        return rowCount;
    }

    private ContentValues putAdminInfoInContentValue(Admin admin) {
        ContentValues values = new ContentValues();
        if (Utils.isDefined(admin.getaId()))
            values.put("aId", admin.getaId());
        if (Utils.isDefined(admin.getAscFk()))
            values.put("ascFk", admin.getAscFk());
        if (Utils.isDefined(admin.getAfyFk()))
            values.put("afyFk", admin.getAfyFk());
        if (Utils.isDefined(admin.getaName()))
            values.put("aName", admin.getaName());
        if (Utils.isDefined(admin.getaUsName()))
            values.put("aUsName", admin.getaUsName());
        if (Utils.isDefined(admin.getaMob()))
            values.put("aMob", admin.getaMob());
        if (Utils.isDefined(admin.getaEmail()))
            values.put("aEmail", admin.getaEmail());
        if (Utils.isDefined(admin.getaAdrs()))
            values.put("aAdrs", admin.getaAdrs());
        if (Utils.isDefined(admin.getaToken()))
            values.put("aToken", admin.getaToken());
        if (Utils.isDefined(admin.getaType()))
            values.put("aType", admin.getaType());
        if (Utils.isDefined(admin.getaFcmId()))
            values.put("aFcmId", admin.getaFcmId());
        if (Utils.isDefined(admin.getaProfilePic()))
            values.put("aProfilePic", admin.getaProfilePic());
        if (Utils.isDefined(admin.getAcDate()))
            values.put("acDate", admin.getAcDate());
        if (Utils.isDefined(admin.getAuDate()))
            values.put("auDate", admin.getAuDate());
        if (Utils.isDefined(admin.getaActive()))
            values.put("aActive", admin.getaActive());
        return values;
    }

    /**
     * Returns null when no row has aActive = '1'; with several active rows, the first one the
     * cursor returns wins, since the query has no ORDER BY.
     */
    public Admin getAdminInfoFromDB() {
        Admin admin = null;
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();

        String selectQuery = "SELECT aId, ascFk, afyFk, aUsName, aName, aMob, " +
                "aEmail, aAdrs, aToken, aType, aFcmId, aProfilePic, acDate, auDate, aActive " +
                "FROM adminDetails " + "WHERE aActive = '1'";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            admin = getAdminFromCursor(cursor);
        }
        closeCursor(cursor);
        closeDb(db);
        return admin;
    }

    /**
     * Sets aProfilePic on every row with this user name; the number of changed rows is not
     * returned.
     */
    public void updateAdminDpName(String aUsName, String dp_name) {
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        ContentValues adminValues = new ContentValues();
        adminValues.put("aProfilePic", dp_name);
        db.update("adminDetails", adminValues, "aUsName= ? ", new String[]{aUsName});
        closeDb(db);
    }

    /**
     * Returns the number of rows whose aFcmId was changed, which is 0 when no row has this user
     * name.
     */
    public long updateAdminFCMID(String aUsName, String fcmId) {
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        ContentValues adminValues = new ContentValues();
        adminValues.put("aFcmId", fcmId);
        long result = db.update("adminDetails", adminValues, "aUsName= ? ", new String[]{aUsName});
        closeDb(db);
        return result;
    }

    /**
     * Each setter runs only when the column text passes Utils.isDefined, so null or rejected
     * columns leave the Admin field at its default.
     */
    private Admin getAdminFromCursor(Cursor cursor) {
        Admin admin = new Admin();
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("aId"))))
            admin.setaId(cursor.getString(cursor.getColumnIndex("aId")));
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("ascFk"))))
            admin.setAscFk(cursor.getString(cursor.getColumnIndex("ascFk")));
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("afyFk"))))
            admin.setAfyFk(cursor.getString(cursor.getColumnIndex("afyFk")));
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("aName"))))
            admin.setaName(cursor.getString(cursor.getColumnIndex("aName")));
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("aUsName"))))
            admin.setaUsName(cursor.getString(cursor.getColumnIndex("aUsName")));
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("aMob"))))
            admin.setaMob(cursor.getString(cursor.getColumnIndex("aMob")));
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("aEmail"))))
            admin.setaEmail(cursor.getString(cursor.getColumnIndex("aEmail")));
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("aAdrs"))))
            admin.setaAdrs(cursor.getString(cursor.getColumnIndex("aAdrs")));
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("aToken"))))
            admin.setaToken(cursor.getString(cursor.getColumnIndex("aToken")));
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("aType"))))
            admin.setaType(cursor.getString(cursor.getColumnIndex("aType")));
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("aFcmId"))))
            admin.setaFcmId(cursor.getString(cursor.getColumnIndex("aFcmId")));
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("aProfilePic"))))
            admin.setaProfilePic(cursor.getString(cursor.getColumnIndex("aProfilePic")));
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("acDate"))))
            admin.setAcDate(cursor.getString(cursor.getColumnIndex("acDate")));
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("auDate"))))
            admin.setAuDate(cursor.getString(cursor.getColumnIndex("auDate")));
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("aActive"))))
            admin.setaActive(cursor.getString(cursor.getColumnIndex("aActive")));
        return admin;
    }

    /**
     * Clears all local data: every table is dropped and DBHelper.onCreate rebuilds the empty
     * schema on the same handle.
     */
    public void logoutUser() {
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
        try {
            // Table names are collected in full before any drop, so the sqlite_master cursor is
            // not read while the schema is being changed.
            List<String> tables = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
            for (String table : tables) {
                // SQLite keeps its own tables under the sqlite_ prefix, and those are skipped.
                if (table.startsWith("sqlite_")) {
                    continue;
                }
                db.execSQL("DROP TABLE IF EXISTS " + table);
            }
        } finally {
            cursor.close();
        }
        DBHelper.getInstance(context).onCreate(db);
        // The cursor is already closed by the finally block, so closeCursor finds it closed and
        // does nothing.
        closeCursor(cursor);
        closeDb(db);
    }

    private void closeDb(SQLiteDatabase db) {
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    private void closeCursor(Cursor c) {
        if (c != null && !c.isClosed()) {
            c.close();
        }
    }

    /**
     * Closes the handle only when the calling thread holds its lock; otherwise the database stays
     * open.
     */
    public void destroy(SQLiteDatabase db) {
        if (db != null && db.isDbLockedByCurrentThread()) {
            db.close();
        }
    }
}
