/*
 * SQLite helper that keeps a log of calls in the LASTCALL table of "demoDB". AddCall stamps each
 * entry with the current date and time. getAllCall returns entries newest first, and
 * CustomBaseAdapter renders them. Entries can also be counted or deleted singly or all at once.
 * Any version change drops the table, which empties the log.
 */
package com.client.talnovex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OldDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this number empties the call log through onUpgrade.
     */
    private static final int DATABASE_VERSION = 40;
    static final String dbName = "demoDB";
    static final String callTable = "LASTCALL";

    static final String colID = "CallId";
    static final String colDate = "Data";
    static final String colTime = "Time";
    static final String colNumber = "Number";
    static final String colName = "Name";
    static final String colType = "Type";
    public static final String TYPE_TO_BUSINESSES_CALL = "businesses";
    public static final String TYPE_STANDARD_CALL = "standard";

    public OldDatabaseHelper(Context context) {
        super(context, dbName, null, DATABASE_VERSION);
    }
	/**
	 * Type is not among the queried columns, so cursors from getAllCall never carry it.
	 */
	public String[] allColumns = { colID, colNumber, colName, colDate, colTime};
	public String[] order = { colDate, colTime};

	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE LASTCALL (CallId INTEGER PRIMARY KEY AUTOINCREMENT, Number TEXT, Name TEXT, Data TEXT, Time TEXT, Type TEXT); ");
	}
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + callTable);
        onCreate(db);

    }

    public void AddCall(String number,String name, String type) {

        SQLiteDatabase db = this.getWritableDatabase();

        // Date and time are formatted together, then split on the single space. That gives the
        // yyyy/MM/dd part at index 0 and the HH:mm:ss part at index 1.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date;
        date = new Date();
        
        ContentValues values = new ContentValues();
        String[] date_and_time=sdf.format(date).split(" ");
        values.put(colNumber, number); // Number
        // An empty name is replaced by the placeholder that CustomBaseAdapter checks for, so the
        // row shows the no-name label instead.
        if(name.equalsIgnoreCase("")) name = "Senza nome";
        values.put(colName, name); // Name
        values.put(colDate, date_and_time[0]); // Data
        values.put(colTime, date_and_time[1]); // Time
        db.insert(callTable, null, values);

        db.close(); // Closing database connection
        
    }
    public int getCallCount() {
        String countQuery = "Select * from LASTCALL";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public Cursor getAllCall() {

        SQLiteDatabase db = this.getWritableDatabase();
        // CallId autoincrements, so sorting by id descending puts the most recent call first.
        Cursor cur = db.query(callTable, allColumns, null, null, null, null,
                colID+" DESC ");

        return cur;
    }
    public void deleteAll()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(callTable, null, null);
    }
    /**
     * Deletes by CallId. An id with no matching row simply deletes nothing.
     */
    public void DeleteCall(int id) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(callTable, colID + "=?", new String[] { String.valueOf(id) });
        db.close();
    }
		
}
