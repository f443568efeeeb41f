/*
 * Keeps recent calls and favorite message texts in two tables of a local SQLite database, which
 * SQLiteOpenHelper creates on first open and rebuilds on any version change. The add methods stamp
 * each call with a day-month date and an hour-minute time, taken from the clock or from a given
 * timestamp. AddCall first reads the stored username so that some users are not logged. Read
 * methods return cursors with the newest rows first, and delete and update methods match rows by
 * id, by number or by exact message text.
 */
package com.client.talnovex.restyle.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.client.talnovex.util.SharedPreferencesManagerImpl;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DatabaseHelper extends SQLiteOpenHelper {
    // Table Name
    static final String callTable = "LASTCALL";


    /**
     * Holds one favorite message text per row, keyed by an autoincrement id.
     */
    static final String messageTable = "FAVORITEMESSAGES";


    // Table columns
    static final String colID = "CallId";
    static final String colNumber = "Number";
    static final String colName = "Name";
    static final String colTime = "Time";
    static final String colData = "Data";
    static final String colType = "Type";

    static final String colFavoriteMessage = "FavoriteMessage";

    // Database Information
    static final String dbName = "demoDB";
    /**
     * Any change to this value runs onUpgrade, which drops both tables, so raising it erases all
     * stored calls and messages.
     */
    private static final int DATABASE_VERSION = 41;
    /**
     * These are Type strings that callers can pass to AddCall and AddMissedCall; the helper stores
     * whatever type text it is given.
     */
    public final static String TYPE_STANDARD_CALL = "standard";
    public final static String TYPE_TO_BUSINESSES_CALL = "businesses";
    public final static String MISSED = "missed";
    public final static String INCOMING = "incoming";
    public final static String TYPE_INCOMING_STANDARD_MISSED = "incoming_standard_missed";
    public final static String TYPE_INCOMING_STANDARD = "incoming_standard";
    public final static String TYPE_INCOMING_BUSINESSES = "incoming_businesses";
    public final static String TYPE_INCOMING_BUSINESSES_MISSED = "incoming_businesses_missed";
    // columns to return
    public String[] allColumns = {colID, colNumber, colName, colData, colTime, colType};
    public String[] order = {colData, colTime};

    /**
     * Columns returned by getAllMessages.
     */
    public String[] allMessageColumns = {colID, colFavoriteMessage};
    /**
     * Assigned in onCreate and again on each AddCall, and only AddCall reads it.
     */
    SharedPreferencesManagerImpl sharedPreferencesManager;
    private Context ctx;

    public DatabaseHelper(Context context) {
        super(context, dbName, null, DATABASE_VERSION);
        ctx = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        //Query to create messageTable
        String createMessageTable = "CREATE TABLE " + messageTable + " (" + colID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + colFavoriteMessage + " TEXT); ";
        db.execSQL(createMessageTable);

        //Query to create callTable
        String createTable = "CREATE TABLE " + callTable + " ("
                + colID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + colNumber + " TEXT, "
                + colName + " TEXT, "
                + colData + " TEXT, "
                + colTime + " TEXT, "
                + colType + " TEXT); ";
        db.execSQL(createTable);

        sharedPreferencesManager = new SharedPreferencesManagerImpl(ctx);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        // The version numbers are ignored: any upgrade drops both tables and recreates them empty
        // through onCreate.
        db.execSQL("DROP TABLE IF EXISTS " + messageTable);
        db.execSQL("DROP TABLE IF EXISTS " + callTable);
        onCreate(db);
    }

    //insert a call into the database
    public void AddCall(String number, String name, String type) {

        Log.d("REG_A_CALL", "Called Add call");
        // A fresh preferences manager on each call reads the username stored right now.
        sharedPreferencesManager = new SharedPreferencesManagerImpl(ctx);
        String userName = sharedPreferencesManager.getEncryptedSharedPreferences().getString("s_username", "");
        // Usernames ending with the staff domain produce no row. A null or empty name does not
        // match and the call is logged.
        if (userName != null && userName.endsWith("@staff.example")) {
            Log.d("TERMINALETIM", "non logghiamo le chiamate fatte dai tim");
            return;  //per non salvare le chiamate fatte dall'utenza interna
        }
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        //get the data and time
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM HH:mm");
        java.util.Date dateObj = new java.util.Date();
        String dateAndTime = sdf.format(dateObj);
        // The pattern has one space and no year, so the split always gives two parts; for example
        // "05-03 14:07" gives Data "05-03" and Time "14:07".
        String result[] = dateAndTime.split(" ");

        //add to our object to insert
        contentValues.put(colNumber, number);
        // An empty name is stored as "Senza nome", and name must not be null because
        // equalsIgnoreCase is called on it.
        contentValues.put(colName, name.equalsIgnoreCase("") ? "Senza nome" : name);
        contentValues.put(colData, result[0]);
        contentValues.put(colTime, result[1]);
        contentValues.put(colType, type);

        //do actual insert
        db.insert(callTable, null, contentValues);

        //shut the database
        db.close();
    }


    /**
     * Builds the same row as AddCall, but the time comes from date in epoch milliseconds and the
     * staff username check is not applied.
     */
    public void AddMissedCall(String number, String name, String type, long date) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        //get the data and time
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM HH:mm");
        java.util.Date dateObj = new java.util.Date(date);
        String dateAndTime = sdf.format(dateObj);
        String result[] = dateAndTime.split(" ");

        //add to our object to insert
        contentValues.put(colNumber, number);
        contentValues.put(colName, name.equalsIgnoreCase("") ? "Senza nome" : name);
        contentValues.put(colData, result[0]);
        contentValues.put(colTime, result[1]);
        contentValues.put(colType, type);

        //do actual insert
        db.insert(callTable, null, contentValues);


        //shut the database
        db.close();
    }

    public void AddMessage(String message) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(colFavoriteMessage, message);
        db.insert(messageTable, null, contentValues);
        db.close();
    }

    //get the number of calls there are
    public int getCallCount() {
        // Counts by fetching every row and reading the cursor size, so an empty table gives 0.
        String countQuery = "Select * from " + callTable;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public int getMessageCount() {
        String countQuery = "Select * from " + messageTable;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public Cursor getAllCall() {
        // Highest id first puts the most recently inserted call at the top, and the caller must
        // close the returned cursor.
        return this.getWritableDatabase().query(callTable, allColumns, null, null, null, null, colID + " DESC ");
    }

    public Cursor getAllMessages() {
        return this.getWritableDatabase().query(messageTable, allMessageColumns, null, null, null, null, colID + " DESC ");
    }

    //delete all
    public void deleteAll() {
        // Removes every call row but keeps the table, and AUTOINCREMENT ids keep counting from the
        // old maximum afterwards.
        this.getWritableDatabase().delete(callTable, null, null);
    }

    public void deleteAllMessages() {
        this.getWritableDatabase().delete(messageTable, null, null);
    }

    //delete a single call from our db
    public void DeleteCall(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes at most one row, because ids are unique primary keys.
        db.delete(callTable, colID + "=?", new String[]{String.valueOf(id)});
        db.close();
    }

    public int deleteCall(String number) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row whose number text is exactly equal and returns how many went, or 0
        // when none match.
        int delete = db.delete(callTable, colNumber + "=?", new String[]{String.valueOf(number)});
        db.close();
        return delete;
    }

    public int updateCall(int id, String number, String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(colName, name);

        // Renames every row that shares the number, not just one call, and returns how many rows
        // changed.
        int i = db.update(callTable, contentValues, colNumber + "=?", new String[]{String.valueOf(number)});
        db.close();
        return i;
    }

    public int DeleteMessage(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        int i = db.delete(messageTable, colID + "=?", new String[]{String.valueOf(id)});
        db.close();
        return i;
    }

    public int deleteMessage(String message) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The match is on exact text, so all duplicates of the same message are removed together.
        int delete = db.delete(messageTable, colFavoriteMessage + "=?", new String[]{String.valueOf(message)});
        db.close();
        return delete;
    }

    public int updateMessage(int id, String name, String message) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(colFavoriteMessage, name);

        // Every message whose text equals message gets name as its new text, and the count of
        // changed rows is returned.
        int i = db.update(messageTable, contentValues, colFavoriteMessage + "=?", new String[]{String.valueOf(message)});
        db.close();
        return i;
    }

    public int getIdOfMessage(String message) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(colFavoriteMessage, message);

        // Each matching text is written back unchanged, so the result is the number of messages
        // whose text equals message, and 0 means none.
        int i = db.update(messageTable, contentValues, colFavoriteMessage + "=?", new String[]{String.valueOf(message)});


        return i;
    }
}
