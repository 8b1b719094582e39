/*
 * Stores and reads timetable rows in TimeTableDetails. insertInTT turns each TimeTable into
 * ContentValues through putTTInfoInContentValue and writes all of them in one transaction.
 * getTimetable runs a filtered SELECT and rebuilds TimeTable objects row by row with
 * getTTFromCursor, and cleanTTTable empties the table. Each public method takes its database from
 * the DBHelper singleton and closes it before returning, so the helper opens it again on the next
 * call.
 */
package com.project.sachidanand.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.project.sachidanand.models.TimeTable;
import com.project.sachidanand.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DBTTMethods {
    //Context WRT activity
    private Context context;

    public DBTTMethods(Context context) {
        this.context = context;
    }

    public void cleanTTTable() {
        final SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        // Removes every row while keeping the table and its columns.
        db.execSQL("delete from TimeTableDetails");
        db.execSQL(DBCons.CREATE_T_TT);
        closeDb(db);
    }

    /**
     * All rows go in one transaction. A failed insert or an exception ends it without success and
     * rolls back every row; false tells the caller that nothing was stored.
     */
    public boolean insertInTT(List<TimeTable> timeTableList) {
        // getReadableDatabase normally returns the writable database, which the inserts below
        // need.
        final SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        ContentValues contentValues = new ContentValues();
        // Starts true, so an empty list commits an empty transaction and still returns true.
        boolean inserted = true;
        db.beginTransaction();

        try {
            for (TimeTable timeTable : timeTableList) {
                contentValues.clear();

                // A fresh map is built for each row; a field left out of it is stored as NULL,
                // since the table declares no defaults.
                contentValues = putTTInfoInContentValue(timeTable);

                // Insert returns -1 on failure. The loop then stops and no row commits.
                if (db.insert("TimeTableDetails", null, contentValues) == -1) {
                    inserted = false;
                    break;
                }
            }

            if (inserted) db.setTransactionSuccessful();
        } finally {
            // Placed in finally so that an exception from the loop still ends the transaction,
            // rolling it back; the exception then propagates and the closeDb below is skipped.
            db.endTransaction();
        }

        closeDb(db);
        return inserted;
    }

    /**
     * Copies each field only when Utils.isDefined accepts it, keyed by the exact column name from
     * CREATE_T_TT. insert returns -1 for a key that names no column, which rolls back the whole
     * batch.
     */
    private ContentValues putTTInfoInContentValue(TimeTable timeTable) {
        ContentValues cValue = new ContentValues();

        if (Utils.isDefined(timeTable.getTtId())) {
            cValue.put("ttId", timeTable.getTtId());
        }

        if (Utils.isDefined(timeTable.getTtscFk())) {
            cValue.put("ttscFk", timeTable.getTtscFk());
        }

        if (Utils.isDefined(timeTable.getTtfyFk())) {
            cValue.put("ttfyFk", timeTable.getTtfyFk());
        }

        if (Utils.isDefined(timeTable.getTtstFk())) {
            cValue.put("ttstFk", timeTable.getTtstFk());
        }

        if (Utils.isDefined(timeTable.getTtdvFk())) {
            cValue.put("ttdvFk", timeTable.getTtdvFk());
        }

        if (Utils.isDefined(timeTable.getTttFk())) {
            cValue.put("tttFk", timeTable.getTttFk());
        }

        if (Utils.isDefined(timeTable.getTtsbFk())) {
            cValue.put("ttsbFk", timeTable.getTtsbFk());
        }

        if (Utils.isDefined(timeTable.getTtLNo())) {
            cValue.put("ttLNo", timeTable.getTtLNo());
        }

        if (Utils.isDefined(timeTable.getTtDay())) {
            cValue.put("ttDay", timeTable.getTtDay());
        }

        if (Utils.isDefined(timeTable.getTtYear())) {
            cValue.put("ttYear", timeTable.getTtYear());
        }

        if (Utils.isDefined(timeTable.getTtcDate())) {
            cValue.put("ttcDate", timeTable.getTtcDate());
        }

        if (Utils.isDefined(timeTable.getTtuDate())) {
            cValue.put("ttuDate", timeTable.getTtuDate());
        }

        if (Utils.isDefined(timeTable.gettName())) {
            cValue.put("tName", timeTable.gettName());
        }

        if (Utils.isDefined(timeTable.getSbCode())) {
            cValue.put("sbCode", timeTable.getSbCode());
        }

        if (Utils.isDefined(timeTable.getSbName())) {
            cValue.put("sbName", timeTable.getSbName());
        }

        if (Utils.isDefined(timeTable.getStStd())) {
            cValue.put("stStd", timeTable.getStStd());
        }

        if (Utils.isDefined(timeTable.getdDiv())) {
            cValue.put("dDiv", timeTable.getdDiv());
        }
        return cValue;
    }

    /**
     * Returns the lessons for one ttDay, ttstFk and ttdvFk, each matched as an exact string. The
     * values are bound to the ? placeholders rather than joined into the SQL text.
     */
    public List<TimeTable> getTimetable(final String day, final String stFk, final String dvFk) {
        final SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        // ttLNo is TEXT, so ORDER BY compares strings: lessons "1", "2" and "10" come back as "1",
        // "10", "2".
        final String SELECT_DAY_TT_INFO = DBCons.SELECT_TT_INFO + " WHERE ttDay = ?  AND ttstFk = ?  AND ttdvFk = ? ORDER BY ttLNo ASC";
        final Cursor cursor = db.rawQuery(SELECT_DAY_TT_INFO, new String[]{day, stFk, dvFk});

        final List<TimeTable> ttList = getTimeTablesFromCursor(cursor);

        // The cursor is closed before the database it reads from.
        closeCursor(cursor);
        closeDb(db);

        return ttList;
    }

    private List<TimeTable> getTimeTablesFromCursor(Cursor cursor) {
        final List<TimeTable> ttList = new ArrayList<>();

        // A new cursor sits before its first row, so moveToNext visits each row once; a query with
        // no rows yields an empty list.
        while (cursor.moveToNext()) {
            final TimeTable timeTable = getTTFromCursor(cursor);
            ttList.add(timeTable);
        }

        return ttList;
    }

    /**
     * Reads each column by name. getString returns null for a NULL column, and any value
     * Utils.isDefined rejects leaves that field at whatever new TimeTable() holds. Every name must
     * be in the SELECT, because getColumnIndex gives -1 for a column the query did not return.
     */
    private TimeTable getTTFromCursor(Cursor cursor) {
        TimeTable timeTable = new TimeTable();

        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("ttId")))) {
            timeTable.setTtId(cursor.getString(cursor.getColumnIndex("ttId")));
        }

        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("ttscFk")))) {
            timeTable.setTtscFk(cursor.getString(cursor.getColumnIndex("ttscFk")));
        }

        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("ttfyFk")))) {
            timeTable.setTtfyFk(cursor.getString(cursor.getColumnIndex("ttfyFk")));
        }

        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("ttstFk")))) {
            timeTable.setTtstFk(cursor.getString(cursor.getColumnIndex("ttstFk")));
        }

        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("ttdvFk")))) {
            timeTable.setTtdvFk(cursor.getString(cursor.getColumnIndex("ttdvFk")));
        }

        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("tttFk")))) {
            timeTable.setTttFk(cursor.getString(cursor.getColumnIndex("tttFk")));
        }

        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("ttsbFk")))) {
            timeTable.setTtsbFk(cursor.getString(cursor.getColumnIndex("ttsbFk")));
        }

        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("ttLNo")))) {
            timeTable.setTtLNo(cursor.getString(cursor.getColumnIndex("ttLNo")));
        }

        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("ttDay")))) {
            timeTable.setTtDay(cursor.getString(cursor.getColumnIndex("ttDay")));
        }

        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("ttYear")))) {
            timeTable.setTtYear(cursor.getString(cursor.getColumnIndex("ttYear")));
        }

        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("ttcDate")))) {
            timeTable.setTtcDate(cursor.getString(cursor.getColumnIndex("ttcDate")));
        }

        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("ttuDate")))) {
            timeTable.setTtuDate(cursor.getString(cursor.getColumnIndex("ttuDate")));
        }

        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("tName")))) {
            timeTable.settName(cursor.getString(cursor.getColumnIndex("tName")));
        }

        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("sbCode")))) {
            timeTable.setSbCode(cursor.getString(cursor.getColumnIndex("sbCode")));
        }

        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("sbName")))) {
            timeTable.setSbName(cursor.getString(cursor.getColumnIndex("sbName")));
        }

        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("stStd")))) {
            timeTable.setStStd(cursor.getString(cursor.getColumnIndex("stStd")));
        }

        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("dDiv")))) {
            timeTable.setdDiv(cursor.getString(cursor.getColumnIndex("dDiv")));
        }

        return timeTable;
    }

    //Utility method for closing database
    private void closeDb(SQLiteDatabase db) {
        // The database comes from the shared helper, so closing it closes it for every holder of
        // that object; the next getReadableDatabase call opens it again.
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    //Utility method for closing cursor
    private void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
