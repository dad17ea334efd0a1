/*
 * Stores clinicians in a local SQLite database and looks up their names and discipline by id. The
 * constructor only keeps the Context, so createDatabase must run first to open the database, and
 * createTable must run before any insert or query; until then db is null. Each lookup or count
 * also writes its row count into the static curservalue, which the latest call overwrites.
 */
package com.dravonex.evv.Push.LocalDatabase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

public class ClinicanDataBase {


    Context context;
    /**
     * Row count from the most recent lookup or count; static, so every instance shares it.
     */
    public static int curservalue;
    SQLiteDatabase db;

    public ClinicanDataBase(Context c){
        this.context = c;

    }

    public void createDatabase() {
        // Mode 0 is MODE_PRIVATE, so the file is visible only to this app; the file is created if
        // absent.
        db = context.openOrCreateDatabase("ClinicianDB", 0, null);
    }

    public void createTable() {
        db.execSQL("CREATE TABLE IF NOT EXISTS clinician(clinicianid TEXT, First_Name TEXT,Last_Name TEXT,clinician_Discipline TEXT);");
    }

    public void insertIntoDB( String clinician_id, String first_name, String last_name, String clinicianDiscipline) {

        // All three arguments must be non-null or equals throws; clinician_id is not checked, and
        // a row with any empty name or discipline is dropped with a toast instead.
        if( !first_name.equals("") && !last_name.equals("") && !clinicianDiscipline.equals("") ) {
            String sqlInsert = "INSERT INTO clinician (clinicianid,First_Name,Last_Name"
                    + ",clinician_Discipline) VALUES(?, ?, ?, ?);";
            // "" + clinician_id stores a null id as the text "null".
            db.execSQL(sqlInsert, new Object[]{"" + clinician_id, first_name, last_name, clinicianDiscipline});

        }else {
            Toast.makeText(context, "Please find all Details", Toast.LENGTH_LONG).show();
        }
    }

    @SuppressLint("Range")
    public String getClinicianNameFromDb(String clinician_id_value) {

        Cursor cursor = null;

        String clinicianfirstname = "", clinicianLastname = "";


        try {
            cursor = db.rawQuery("SELECT First_Name,Last_Name FROM clinician WHERE clinicianid=?", new String[]{"" + clinician_id_value});

            // The table has no key, so an id can repeat; only the first matching row is read.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                clinicianfirstname = cursor.getString(cursor.getColumnIndex("First_Name"));
                clinicianLastname = cursor.getString(cursor.getColumnIndex("Last_Name"));
            }
            curservalue = cursor.getCount();
            Log.e("cursor count", cursor.getCount() + "Clinician id" + clinician_id_value + clinicianfirstname + clinicianLastname);
        } finally {
            cursor.close();
        }

        // With no match this returns a single space; e.g. "Ann" and "Lee" give "Ann Lee".
        return clinicianfirstname + " " + clinicianLastname;


    }
    @SuppressLint("Range")
    public String getClinicianDecipline(String clinician_id_value) {

        Cursor cursor = null;

        String clinicianfirstname = "", clinicianLastname = "",ClinicianDiscipline = "";


        try {
            cursor = db.rawQuery("SELECT First_Name,Last_Name,clinician_Discipline FROM clinician WHERE clinicianid=?",
                    new String[]{"" + clinician_id_value});

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                clinicianfirstname = cursor.getString(cursor.getColumnIndex("First_Name"));
                clinicianLastname  = cursor.getString(cursor.getColumnIndex("Last_Name"));
                ClinicianDiscipline = cursor.getString(cursor.getColumnIndex("clinician_Discipline"));

            }
            curservalue = cursor.getCount();
            Log.e("cursor count", cursor.getCount() + "Clinician id" + clinician_id_value + clinicianfirstname + clinicianLastname + ClinicianDiscipline);
        } finally {
            cursor.close();
        }

        // An empty string when no row matches the id.
        return ClinicianDiscipline;


    }
    public int getClinicianDataRecords() {

        Cursor cursor = null;


        try {
            cursor = db.rawQuery("SELECT * FROM clinician", null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

            }
            curservalue = cursor.getCount();
        } finally {
            cursor.close();
        }

        return curservalue;


    }

    /**
     * After the drop, createTable must run again before any insert or query.
     */
    public void deleteTable() {
        db.execSQL("DROP TABLE IF EXISTS clinician");

    }

    public boolean isTableExists(String tableName) {
        // True when sqlite_master lists a table with that name anywhere in this database file.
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
