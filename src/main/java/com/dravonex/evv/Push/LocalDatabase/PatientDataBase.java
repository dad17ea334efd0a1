/*
 * Stores patients in a local SQLite database and looks up their full name by id. Unlike the
 * clinician store, the constructor opens the database itself, so createDatabase does nothing and
 * createTable is the first call needed. Lookups and counts write their row count to a static
 * curservalue, separate from the clinician one but shared by every patient instance.
 */
package com.dravonex.evv.Push.LocalDatabase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class PatientDataBase {
    Context context;
    public static int curservalue;
    SQLiteDatabase db;

    public PatientDataBase(Context c){
        this.context = c;
        db = context.openOrCreateDatabase("PatientDB", 0, null);

    }

    public void createDatabase() {

    }

    public void createTable() {
        db.execSQL("CREATE TABLE IF NOT EXISTS patient(patientid TEXT, First_Name TEXT,Last_Name TEXT);");
    }

    public void insertIntoDB( String patient_id, String first_name, String last_name) {

        // A row with an empty first or last name is skipped silently, with no toast; both names
        // must be non-null.
        if( !first_name.equals("") && !last_name.equals("")) {
            String sqlInsert = "INSERT INTO patient (patientid,First_Name,Last_Name) VALUES(?, ?, ?);";
            db.execSQL(sqlInsert, new Object[]{"" + patient_id, first_name, last_name});

        }
    }

    @SuppressLint("Range")
    public String getPatientNameFromDb(String patient_id_value) {

        Cursor cursor = null;

        String patientfirstname = "", patientLastname = "";


        try {
            cursor = db.rawQuery("SELECT First_Name,Last_Name FROM patient WHERE patientid=?", new String[]{"" + patient_id_value});

            // Only the first row is read when the id has several entries.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                patientfirstname = cursor.getString(cursor.getColumnIndex("First_Name"));
                patientLastname = cursor.getString(cursor.getColumnIndex("Last_Name"));
            }
            curservalue = cursor.getCount();
            Log.e("cursor count", String.valueOf(cursor.getCount()));
        } finally {
            cursor.close();
        }

        // With no match the result is a single space.
        return patientfirstname + " " + patientLastname;


    }

    public int getPatientDataRecords() {

        Cursor cursor = null;


        try {
            cursor = db.rawQuery("SELECT * FROM patient", null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

            }
            // Count of every row in the table, also returned to the caller.
            curservalue = cursor.getCount();
        } finally {
            cursor.close();
        }

        return curservalue;


    }

    /**
     * createTable is needed again before further use.
     */
    public void deleteTable() {
        db.execSQL("DROP TABLE IF EXISTS patient");

    }

    public boolean isTableExists(String tableName) {
        // True when sqlite_master lists a table of that name in this database.
        Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{"" + tableName});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

}
