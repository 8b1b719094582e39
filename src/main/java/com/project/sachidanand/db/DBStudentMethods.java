/*
 * Keeps one student's record, that student's parent record and that student's guardian record in
 * the local SQLite tables studentDetails, parentDetails and guardianDetails, and rebuilds the
 * whole database on logout. Every write turns a model into ContentValues that hold only the fields
 * Utils.isDefined accepts. It then looks for an existing row by key (sAdmNo for the student, sFk
 * for parent and guardian) and either updates that row or inserts a new one. Every read runs a
 * query and, if a row comes back, copies its defined columns onto a new model through a private
 * cursor mapper. Each public method gets the database from DBHelper.getInstance(context) and
 * closes the database, and any cursor it opened, before it returns.
 */
package com.project.sachidanand.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.project.sachidanand.models.StGuardian;
import com.project.sachidanand.models.StParent;
import com.project.sachidanand.models.Students;
import com.project.sachidanand.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state besides the context, so separate instances behave the same, and all persistence
 * goes through the database handed out by DBHelper.
 */
public class DBStudentMethods {
    /**
     * Used only to look up the DBHelper instance on each call.
     */
    private Context context;

    public DBStudentMethods(Context context) {
        this.context = context;
    }

    /**
     * Upserts the student row keyed by admission number and returns whatever the chosen branch
     * returns. That is the number of rows updated when a match exists, or otherwise the new row ID
     * from insert, which gives -1 when the row cannot be written. Both meanings share one long, so
     * a result of 1 may mean one row updated or a new row whose ID is 1.
     */
    public long insertOrUpdateStudentsInfo(Students students) {
        long k;
        // The writable handle serves both the existence check and the write that follows it.
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        // The values are built before the lookup so the same map serves either branch.
        ContentValues values = putStudentInfoInContentValue(students);
        String query = "SELECT sAdmNo FROM studentDetails WHERE sAdmNo= ? ";
        // If the admission number is null, String.valueOf passes the text "null", so the lookup
        // matches only a row whose sAdmNo holds that literal text and otherwise falls through to
        // insert.
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(students.getsAdmNo())});
        // moveToFirst is true only when at least one row has this admission number, and the update
        // then touches every such row.
        if (cursor.moveToFirst()) {
            // Only columns present in values are written, so a field left undefined in the model
            // keeps its stored value instead of being cleared.
            k = db.update("studentDetails", values, "sAdmNo= ? ",
                    new String[]{String.valueOf(students.getsAdmNo())});
        } else {
            // Undefined fields are absent from values, so a new row gets the table's defaults for
            // them.
            k = db.insert("studentDetails", null, values);
        }
        // The cursor from the existence check stays open across both branches and is closed only
        // after the write.
        closeCursor(cursor);
        closeDb(db);
        return k;
    }

    /**
     * Copies each model field to its column only when Utils.isDefined accepts it, so the returned
     * map also serves as the list of columns to write, and an empty model yields an empty map.
     * Column names here must match the ones getStudentsFromCursor reads, or a value will be stored
     * but never read back.
     */
    private ContentValues putStudentInfoInContentValue(Students students) {
        ContentValues values = new ContentValues();
        if (Utils.isDefined(students.getsId())) {
            values.put("sId", students.getsId());
        }
        if (Utils.isDefined(students.getSscFk())) {
            values.put("sscFk", students.getSscFk());
        }
        if (Utils.isDefined(students.getSfyFk())) {
            values.put("sfyFk", students.getSfyFk());
        }
        if (Utils.isDefined(students.getSstFk())) {
            values.put("sstFk", students.getSstFk());
        }
        if (Utils.isDefined(students.getSdvFk())) {
            values.put("sdvFk", students.getSdvFk());
        }
        if (Utils.isDefined(students.getsName())) {
            values.put("sName", students.getsName());
        }
        if (Utils.isDefined(students.getsAdmNo())) {
            // sAdmNo is also the key insertOrUpdateStudentsInfo matches on, so it decides between
            // update and insert.
            values.put("sAdmNo", students.getsAdmNo());
        }
        if (Utils.isDefined(students.getsRoll())) {
            values.put("sRoll", students.getsRoll());
        }
        if (Utils.isDefined(students.getsMob())) {
            values.put("sMob", students.getsMob());
        }
        if (Utils.isDefined(students.getsEmail())) {
            values.put("sEmail", students.getsEmail());
        }
        if (Utils.isDefined(students.getsDOB())) {
            values.put("sDOB", students.getsDOB());
        }
        if (Utils.isDefined(students.getsJoining())) {
            values.put("sJoining", students.getsJoining());
        }
        if (Utils.isDefined(students.getsGender())) {
            values.put("sGender", students.getsGender());
        }
        if (Utils.isDefined(students.getsFName())) {
            values.put("sFName", students.getsFName());
        }
        if (Utils.isDefined(students.getsMName())) {
            values.put("sMName", students.getsMName());
        }
        if (Utils.isDefined(students.getsFGEdu())) {
            values.put("sFGEdu", students.getsFGEdu());
        }
        if (Utils.isDefined(students.getsBlood())) {
            values.put("sBlood", students.getsBlood());
        }
        if (Utils.isDefined(students.getsRel())) {
            values.put("sRel", students.getsRel());
        }
        // The model's getsCast value is stored under the column name sCaste, and
        // getStudentsFromCursor reads it back from that same column into setsCast.
        if (Utils.isDefined(students.getsCast())) {
            values.put("sCaste", students.getsCast());
        }
        if (Utils.isDefined(students.getsCat())) {
            values.put("sCat", students.getsCat());
        }
        if (Utils.isDefined(students.getsPAdrs())) {
            values.put("sPAdrs", students.getsPAdrs());
        }
        if (Utils.isDefined(students.getsMAdrs())) {
            values.put("sMAdrs", students.getsMAdrs());
        }
        if (Utils.isDefined(students.getsBus())) {
            values.put("sBus", students.getsBus());
        }
        if (Utils.isDefined(students.getsAadhar())) {
            values.put("sAadhar", students.getsAadhar());
        }
        if (Utils.isDefined(students.getSbFk())) {
            values.put("sbFk", students.getSbFk());
        }
        if (Utils.isDefined(students.getSdFk())) {
            values.put("sdFk", students.getSdFk());
        }
        if (Utils.isDefined(students.getSrFk())) {
            values.put("srFk", students.getSrFk());
        }
        if (Utils.isDefined(students.getsPar())) {
            values.put("sPar", students.getsPar());
        }
        if (Utils.isDefined(students.getsPSchool())) {
            values.put("sPSchool", students.getsPSchool());
        }
        if (Utils.isDefined(students.getsImage())) {
            values.put("sImage", students.getsImage());
        }
        if (Utils.isDefined(students.getsParImg())) {
            values.put("sParImg", students.getsParImg());
        }
        if (Utils.isDefined(students.getsBirth())) {
            values.put("sBirth", students.getsBirth());
        }
        if (Utils.isDefined(students.getsMark())) {
            values.put("sMark", students.getsMark());
        }
        if (Utils.isDefined(students.getsChar())) {
            values.put("sChar", students.getsChar());
        }
        if (Utils.isDefined(students.getsTrans())) {
            values.put("sTrans", students.getsTrans());
        }
        if (Utils.isDefined(students.getsMedi())) {
            values.put("sMedi", students.getsMedi());
        }
        if (Utils.isDefined(students.getsArea())) {
            values.put("sArea", students.getsArea());
        }
        if (Utils.isDefined(students.getsAdmType())) {
            values.put("sAdmType", students.getsAdmType());
        }
        if (Utils.isDefined(students.getScDate())) {
            values.put("scDate", students.getScDate());
        }
        // getStudentInfoFromDB returns only a row whose sActive equals '1', so the value stored
        // here decides whether this record is found later.
        if (Utils.isDefined(students.getsActive())) {
            values.put("sActive", students.getsActive());
        }
        if (Utils.isDefined(students.getsFcmId())) {
            values.put("sFcmId", students.getsFcmId());
        }
        if (Utils.isDefined(students.getsToken())) {
            values.put("sToken", students.getsToken());
        }
        if (Utils.isDefined(students.getStStd())) {
            values.put("stStd", students.getStStd());
        }
        if (Utils.isDefined(students.getdDiv())) {
            values.put("dDiv", students.getdDiv());
        }
        return values;
    }

    /**
     * Returns the student whose sActive is '1', or null when no row qualifies. If several rows
     * qualify, only the first one the query yields is mapped, and with no ORDER BY the query does
     * not fix which one that is.
     */
    public Students getStudentInfoFromDB() {
        Students students = null;
        // A readable handle is enough because this method only selects.
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        // Every column getStudentsFromCursor reads must appear in this list, because
        // getColumnIndex returns -1 for a column the cursor does not hold.
        String selectQuery = "SELECT sId, sscFk, sfyFk, sstFk, sdvFk, srFk, sbFk, sdFk, sName, sRoll, sAdmNo, sMob, sEmail, sDOB, sJoining, sGender, sFName, sMName, sFGEdu, sBlood, sRel, sCaste, sCat, sPAdrs, sMAdrs, sBus, sAadhar, sPar, sPSchool, sImage, sParImg, sBirth, sMark, sChar, sTrans, sMedi, sArea, sAdmType, scDate, sFcmId, sToken, stStd, dDiv, sActive FROM studentDetails WHERE sActive = '1'";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            // The cursor already sits on the first row here, which the mapper needs because it
            // reads only the current row.
            students = getStudentsFromCursor(cursor);
        }
        closeCursor(cursor);
        closeDb(db);
        return students;
    }

    /**
     * Sets sImage on every row with the given admission number and discards the row count, so an
     * unknown admission number changes nothing and gives no signal. Android rejects a null
     * selection argument with an IllegalArgumentException, so a null admNo makes the update throw.
     */
    public void updateStudentDpName(String admNo, String dp_name) {
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("sImage", dp_name);
        db.update("studentDetails", values, "sAdmNo= ? ",
                new String[]{admNo});
        closeDb(db);
    }

    /**
     * Stores a new sFcmId value for the given admission number and returns how many rows changed,
     * which is 0 when no student has that number. As in updateStudentDpName, a null sAdmNo is
     * rejected as a selection argument.
     */
    public long updateStudentFCMID(String sAdmNo, String fcmId) {
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("sFcmId", fcmId);
        long k = db.update("studentDetails", values, "sAdmNo= ? ",
                new String[]{sAdmNo});
        closeDb(db);
        return k;
    }

    /**
     * Builds a Students from the cursor's current row, so the caller must position the cursor
     * first. Each column is read twice, once for the check and once for the setter. A value that
     * Utils.isDefined rejects leaves that field as a freshly constructed Students holds it.
     */
    private Students getStudentsFromCursor(Cursor cursor) {
        Students students = new Students();
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("sId")))) {
            students.setsId(cursor.getString(cursor.getColumnIndex("sId")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("sscFk")))) {
            students.setSscFk(cursor.getString(cursor.getColumnIndex("sscFk")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("sfyFk")))) {
            students.setSfyFk(cursor.getString(cursor.getColumnIndex("sfyFk")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("sstFk")))) {
            students.setSstFk(cursor.getString(cursor.getColumnIndex("sstFk")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("sdvFk")))) {
            students.setSdvFk(cursor.getString(cursor.getColumnIndex("sdvFk")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("sName")))) {
            students.setsName(cursor.getString(cursor.getColumnIndex("sName")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("sAdmNo")))) {
            students.setsAdmNo(cursor.getString(cursor.getColumnIndex("sAdmNo")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("sRoll")))) {
            students.setsRoll(cursor.getString(cursor.getColumnIndex("sRoll")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("sMob")))) {
            students.setsMob(cursor.getString(cursor.getColumnIndex("sMob")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("sEmail")))) {
            students.setsEmail(cursor.getString(cursor.getColumnIndex("sEmail")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("sDOB")))) {
            students.setsDOB(cursor.getString(cursor.getColumnIndex("sDOB")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("sJoining")))) {
            students.setsJoining(cursor.getString(cursor.getColumnIndex("sJoining")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("sGender")))) {
            students.setsGender(cursor.getString(cursor.getColumnIndex("sGender")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("sFName")))) {
            students.setsFName(cursor.getString(cursor.getColumnIndex("sFName")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("sMName")))) {
            students.setsMName(cursor.getString(cursor.getColumnIndex("sMName")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("sFGEdu")))) {
            students.setsFGEdu(cursor.getString(cursor.getColumnIndex("sFGEdu")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("sBlood")))) {
            students.setsBlood(cursor.getString(cursor.getColumnIndex("sBlood")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("sRel")))) {
            students.setsRel(cursor.getString(cursor.getColumnIndex("sRel")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("sCaste")))) {
            students.setsCast(cursor.getString(cursor.getColumnIndex("sCaste")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("sCat")))) {
            students.setsCat(cursor.getString(cursor.getColumnIndex("sCat")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("sPAdrs")))) {
            students.setsPAdrs(cursor.getString(cursor.getColumnIndex("sPAdrs")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("sMAdrs")))) {
            students.setsMAdrs(cursor.getString(cursor.getColumnIndex("sMAdrs")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("sBus")))) {
            students.setsBus(cursor.getString(cursor.getColumnIndex("sBus")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("sAadhar")))) {
            students.setsAadhar(cursor.getString(cursor.getColumnIndex("sAadhar")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("srFk")))) {
            students.setSrFk(cursor.getString(cursor.getColumnIndex("srFk")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("sbFk")))) {
            students.setSbFk(cursor.getString(cursor.getColumnIndex("sbFk")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("sdFk")))) {
            students.setSdFk(cursor.getString(cursor.getColumnIndex("sdFk")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("sPar")))) {
            students.setsPar(cursor.getString(cursor.getColumnIndex("sPar")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("sPSchool")))) {
            students.setsPSchool(cursor.getString(cursor.getColumnIndex("sPSchool")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("sImage")))) {
            students.setsImage(cursor.getString(cursor.getColumnIndex("sImage")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("sParImg")))) {
            students.setsParImg(cursor.getString(cursor.getColumnIndex("sParImg")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("sBirth")))) {
            students.setsBirth(cursor.getString(cursor.getColumnIndex("sBirth")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("sMark")))) {
            students.setsMark(cursor.getString(cursor.getColumnIndex("sMark")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("sChar")))) {
            students.setsChar(cursor.getString(cursor.getColumnIndex("sChar")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("sTrans")))) {
            students.setsTrans(cursor.getString(cursor.getColumnIndex("sTrans")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("sMedi")))) {
            students.setsMedi(cursor.getString(cursor.getColumnIndex("sMedi")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("sArea")))) {
            students.setsArea(cursor.getString(cursor.getColumnIndex("sArea")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("sAdmType")))) {
            students.setsAdmType(cursor.getString(cursor.getColumnIndex("sAdmType")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("scDate")))) {
            students.setScDate(cursor.getString(cursor.getColumnIndex("scDate")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("sActive")))) {
            students.setsActive(cursor.getString(cursor.getColumnIndex("sActive")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("sToken")))) {
            students.setsToken(cursor.getString(cursor.getColumnIndex("sToken")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("sFcmId")))) {
            students.setsFcmId(cursor.getString(cursor.getColumnIndex("sFcmId")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("stStd")))) {
            students.setStStd(cursor.getString(cursor.getColumnIndex("stStd")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("dDiv")))) {
            students.setdDiv(cursor.getString(cursor.getColumnIndex("dDiv")));
        }
        return students;
    }

    /**
     * Upserts the parent row keyed by the student foreign key sFk, using the same check-then-write
     * steps as insertOrUpdateStudentsInfo. It discards the row count or row ID, so callers cannot
     * tell from here whether the write succeeded.
     */
    public void insertOrUpdateParentsInfo(StParent stParent) {
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        ContentValues values = putParentInfoInContentValue(stParent);
        String query = "SELECT sFk FROM parentDetails WHERE sFk= ? ";
        // A null sFk becomes the text "null" through String.valueOf, as in the student upsert.
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(stParent.getsFk())});
        if (cursor.moveToFirst()) {
            db.update("parentDetails", values, "sFk= ? ",
                    new String[]{String.valueOf(stParent.getsFk())});
        } else {
            db.insert("parentDetails", null, values);
        }
        closeCursor(cursor);
        closeDb(db);
    }

    /**
     * Follows the same rule as the student map: undefined fields are left out, so an update keeps
     * their stored values and an insert uses the table defaults.
     */
    private ContentValues putParentInfoInContentValue(StParent stParent) {
        ContentValues values = new ContentValues();
        if (Utils.isDefined(stParent.getpId())) {
            values.put("pId", stParent.getpId());
        }
        if (Utils.isDefined(stParent.getsFk())) {
            values.put("sFk", stParent.getsFk());
        }
        if (Utils.isDefined(stParent.getpMName())) {
            values.put("pMName", stParent.getpMName());
        }
        if (Utils.isDefined(stParent.getpMMob())) {
            values.put("pMMob", stParent.getpMMob());
        }
        if (Utils.isDefined(stParent.getpMJob())) {
            values.put("pMJob", stParent.getpMJob());
        }
        if (Utils.isDefined(stParent.getpFName())) {
            values.put("pFName", stParent.getpFName());
        }
        if (Utils.isDefined(stParent.getpFMob())) {
            values.put("pFMob", stParent.getpFMob());
        }
        if (Utils.isDefined(stParent.getpFJob())) {
            values.put("pFJob", stParent.getpFJob());
        }
        if (Utils.isDefined(stParent.getPcDate())) {
            values.put("pcDate", stParent.getPcDate());
        }
        if (Utils.isDefined(stParent.getPuDate())) {
            values.put("puDate", stParent.getPuDate());
        }
        return values;
    }

    /**
     * Unlike getStudentInfoFromDB, this never returns null. With no matching row the caller gets
     * the empty StParent created up front, so an absent record must be detected from its fields.
     */
    public StParent getParentInfoFromDB(String sFk) {
        StParent stParent = new StParent();
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        // Selects exactly the ten columns getParentsFromCursor reads.
        String selectQuery = "SELECT sFk, pId, pMName, pMMob, pMJob, pFName, pFMob, pFJob, pcDate, puDate FROM parentDetails WHERE sFk = ? ";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(sFk)});
        if (cursor.moveToFirst()) {
            // The empty default is replaced only when a row exists.
            stParent = getParentsFromCursor(cursor);
        }
        closeCursor(cursor);
        closeDb(db);
        return stParent;
    }

    /**
     * Copies the current row's defined values onto a new StParent, and the caller must already
     * have moved the cursor to a row.
     */
    private StParent getParentsFromCursor(Cursor cursor) {
        StParent stParent = new StParent();
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("pId")))) {
            stParent.setpId(cursor.getString(cursor.getColumnIndex("pId")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("sFk")))) {
            stParent.setsFk(cursor.getString(cursor.getColumnIndex("sFk")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("pMName")))) {
            stParent.setpMName(cursor.getString(cursor.getColumnIndex("pMName")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("pMMob")))) {
            stParent.setpMMob(cursor.getString(cursor.getColumnIndex("pMMob")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("pMJob")))) {
            stParent.setpMJob(cursor.getString(cursor.getColumnIndex("pMJob")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("pFName")))) {
            stParent.setpFName(cursor.getString(cursor.getColumnIndex("pFName")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("pFMob")))) {
            stParent.setpFMob(cursor.getString(cursor.getColumnIndex("pFMob")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("pFJob")))) {
            stParent.setpFJob(cursor.getString(cursor.getColumnIndex("pFJob")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("pcDate")))) {
            stParent.setPcDate(cursor.getString(cursor.getColumnIndex("pcDate")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("puDate")))) {
            stParent.setPuDate(cursor.getString(cursor.getColumnIndex("puDate")));
        }
        return stParent;
    }

    /**
     * The guardian counterpart of insertOrUpdateParentsInfo, keyed by sFk in guardianDetails and
     * likewise returning nothing.
     */
    public void insertOrUpdateGaurdianInfo(StGuardian stGuardian) {
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        ContentValues values = putGaurdianInfoInContentValue(stGuardian);
        String query = "SELECT sFk FROM guardianDetails WHERE sFk= ? ";
        // As with the parent upsert, a null sFk is sent as the text "null".
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(stGuardian.getsFk())});
        if (cursor.moveToFirst()) {
            db.update("guardianDetails", values, "sFk= ? ",
                    new String[]{String.valueOf(stGuardian.getsFk())});
        } else {
            db.insert("guardianDetails", null, values);
        }
        closeCursor(cursor);
        closeDb(db);
    }

    private ContentValues putGaurdianInfoInContentValue(StGuardian stGuardian) {
        ContentValues values = new ContentValues();
        if (Utils.isDefined(stGuardian.getgId())) {
            values.put("gId", stGuardian.getgId());
        }
        if (Utils.isDefined(stGuardian.getsFk())) {
            values.put("sFk", stGuardian.getsFk());
        }
        if (Utils.isDefined(stGuardian.getgName())) {
            values.put("gName", stGuardian.getgName());
        }
        if (Utils.isDefined(stGuardian.getgMob())) {
            values.put("gMob", stGuardian.getgMob());
        }
        if (Utils.isDefined(stGuardian.getgEmail())) {
            values.put("gEmail", stGuardian.getgEmail());
        }
        if (Utils.isDefined(stGuardian.getgRel())) {
            values.put("gRel", stGuardian.getgRel());
        }
        if (Utils.isDefined(stGuardian.getgEdu())) {
            values.put("gEdu", stGuardian.getgEdu());
        }
        if (Utils.isDefined(stGuardian.getgAdrs())) {
            values.put("gAdrs", stGuardian.getgAdrs());
        }
        // The model's creation and update dates go to the columns tcDate and tuDate.
        // getGaurdiansFromCursor and the select in getGaurdianInfoFromDB use the same names, so
        // renaming one of these places requires renaming all three.
        if (Utils.isDefined(stGuardian.getGcDate())) {
            values.put("tcDate", stGuardian.getGcDate());
        }
        if (Utils.isDefined(stGuardian.getGuDate())) {
            values.put("tuDate", stGuardian.getGuDate());
        }
        return values;
    }

    /**
     * Returns an empty StGuardian rather than null when no guardian row has this sFk.
     */
    public StGuardian getGaurdianInfoFromDB(String sFk) {
        StGuardian stGuardian = new StGuardian();
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        // Selects exactly the columns getGaurdiansFromCursor reads, including the tcDate and
        // tuDate names used on the write side.
        String selectQuery = "SELECT sFk, gId, gName, gMob, gEmail, gRel, gEdu, gAdrs, tcDate, tuDate FROM guardianDetails WHERE sFk = ? ";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(sFk)});
        if (cursor.moveToFirst()) {
            stGuardian = getGaurdiansFromCursor(cursor);
        }
        closeCursor(cursor);
        closeDb(db);
        return stGuardian;
    }

    /**
     * Copies the current row's defined values onto a new StGuardian, and the caller must already
     * have moved the cursor to a row.
     */
    private StGuardian getGaurdiansFromCursor(Cursor cursor) {
        StGuardian stGuardian = new StGuardian();
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("gId")))) {
            stGuardian.setgId(cursor.getString(cursor.getColumnIndex("gId")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("sFk")))) {
            stGuardian.setsFk(cursor.getString(cursor.getColumnIndex("sFk")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("gName")))) {
            stGuardian.setgName(cursor.getString(cursor.getColumnIndex("gName")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("gMob")))) {
            stGuardian.setgMob(cursor.getString(cursor.getColumnIndex("gMob")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("gEmail")))) {
            stGuardian.setgEmail(cursor.getString(cursor.getColumnIndex("gEmail")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("gEdu")))) {
            stGuardian.setgEdu(cursor.getString(cursor.getColumnIndex("gEdu")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("gRel")))) {
            stGuardian.setgRel(cursor.getString(cursor.getColumnIndex("gRel")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("gAdrs")))) {
            stGuardian.setgAdrs(cursor.getString(cursor.getColumnIndex("gAdrs")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("tcDate")))) {
            stGuardian.setGcDate(cursor.getString(cursor.getColumnIndex("tcDate")));
        }
        if (Utils.isDefined(cursor.getString(cursor.getColumnIndex("tuDate")))) {
            stGuardian.setGuDate(cursor.getString(cursor.getColumnIndex("tuDate")));
        }
        return stGuardian;
    }

    /**
     * Clears all stored data by dropping every table listed in sqlite_master whose name does not
     * begin with sqlite_. It then has DBHelper.onCreate build the schema again on the same open
     * database, so the app is left with empty tables rather than none.
     */
    public void logoutUser() {
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
        try {
            // Names are collected into a list first, so no table is dropped while the cursor over
            // sqlite_master is still being read.
            List<String> tables = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
            for (String table : tables) {
                // Names starting with sqlite_ belong to SQLite itself and cannot be dropped, so
                // they are skipped.
                if (table.startsWith("sqlite_")) {
                    continue;
                }
                // IF EXISTS keeps a name that is already gone from raising an error.
                db.execSQL("DROP TABLE IF EXISTS " + table);
            }
        } finally {
            // Closing in finally releases the cursor even if a DROP throws, and in that case the
            // exception leaves logoutUser before onCreate runs.
            cursor.close();
        }
        // onCreate is invoked by hand on the still-open handle, so the tables are rebuilt before
        // the database is closed.
        DBHelper.getInstance(context).onCreate(db);
        // The cursor was already closed in the finally block, so closeCursor's isClosed check
        // turns this call into a no-op.
        closeCursor(cursor);
        closeDb(db);
    }

    /**
     * Closes only a non-null, open handle, so a repeated call is harmless.
     */
    private void closeDb(SQLiteDatabase db) {
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    /**
     * Uses the same guard for cursors, which lets logoutUser call it on a cursor it has already
     * closed.
     */
    private void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
