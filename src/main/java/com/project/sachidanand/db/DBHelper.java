/*
 * Opens the app's single SQLite file, sachidanand_db, at schema version 4 through one helper
 * created on first use. The framework calls onCreate when the file does not exist yet and
 * onUpgrade when it was made under a lower version. The upgrade drops all six tables and rebuilds
 * them, so every stored row is lost on a version bump. Two helpers probe the schema.
 */
package com.project.sachidanand.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    //Class object
    private static DBHelper dbHelper = null;

    private DBHelper(Context context) {
        super(context, "sachidanand_db", null, 4);
    }

    /**
     * synchronized so two threads racing on the first call cannot build two helpers; keeping the
     * application context means no Activity is held for the life of the process.
     */
    static synchronized DBHelper getInstance(Context context) {
        if (dbHelper == null) {
            dbHelper = new DBHelper(context.getApplicationContext());
        }

        return dbHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //add tables in DB here
        db.execSQL(DBCons.CREATE_T_ADMIN);
        db.execSQL(DBCons.CREATE_T_TEACHER);
        db.execSQL(DBCons.CREATE_T_STUDENT);
        db.execSQL(DBCons.CREATE_T_PARENT);
        db.execSQL(DBCons.CREATE_T_GUARDIAN);
        db.execSQL(DBCons.CREATE_T_TT);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // drop all tables
        db.execSQL("DROP TABLE IF EXISTS adminDetails");
        db.execSQL("DROP TABLE IF EXISTS teacherDetails");
        db.execSQL("DROP TABLE IF EXISTS studentDetails");
        db.execSQL("DROP TABLE IF EXISTS parentDetails");
        db.execSQL("DROP TABLE IF EXISTS guardianDetails");
        db.execSQL("DROP TABLE IF EXISTS TimeTableDetails");

        // Must follow the drops, because CREATE ... IF NOT EXISTS would skip any table still
        // present with its old columns.
        onCreate(db);
    }

    public static boolean columnExistsInTable(SQLiteDatabase db, String table, String columnToCheck) {
        Cursor cursor = null;
        boolean isExist;

        try {
            // LIMIT 0 returns no rows, but the cursor still reports column names. A missing table
            // makes rawQuery throw SQLiteException, which the catch turns into false.
            String query = "SELECT * FROM " + table + " LIMIT 0";
            cursor = db.rawQuery(query, null);

            // getColumnIndex() gives us the index (0 to ...) of the column - otherwise we get a -1
            isExist = (cursor.getColumnIndex(columnToCheck) != -1);
        } catch (SQLiteException e) {
            isExist = false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return isExist;
    }

    /**
     * With openDb false, the caller must pass an open database; with true, a null or closed one is
     * replaced by the helper's own.
     */
    public boolean isTableExists(SQLiteDatabase mDatabase, String tableName, boolean openDb) {
        if (openDb) {
            if (mDatabase == null || !mDatabase.isOpen()) {
                mDatabase = getReadableDatabase();
            }

            if (!mDatabase.isReadOnly()) {
                mDatabase = getReadableDatabase();
            }
        }

        // sqlite_master lists tables, indexes and views, and an index's tbl_name is its table's
        // name, so any entry for tableName makes the count positive.
        Cursor cursor = mDatabase.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{String.valueOf(tableName)});
        if (cursor != null && !cursor.isClosed()) {
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            } else {
                cursor.close();
                return false;
            }
        } else {
            return false;
        }
    }
}
