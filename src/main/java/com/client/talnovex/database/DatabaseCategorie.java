/*
 * SQLite helper for a "Services" database. It holds a CATEGORIE table and an AZIENDE table whose
 * categoria column references CATEGORIE.idcat. Categories and companies are inserted with ids
 * supplied by the caller, then counted, listed through cursors, and deleted one at a time or all
 * together. Any version change drops both tables and recreates them empty, so stored rows do not
 * survive an upgrade. Methods that return a Cursor leave the database open for the caller to read.
 */
package com.client.talnovex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseCategorie extends SQLiteOpenHelper {

    static final String dbName = "Services";
    static final String callTable = "CATEGORIE";
    static final String callAzTable = "AZIENDE";

    static final String colID = "idcat";
    static final String colDenominazione = "denominazione";
    static final String colImg = "img";

    static final String colAzID = "idaz";
    static final String colAzDenominazione = "denominazione";
    static final String colAzInd = "indirizzo";
    static final String colAzDesc = "descrizione";
    static final String colAzLat = "latitudine";
    static final String colAzLon = "longitudine";
    static final String colAzNum = "numero";
    static final String colAzImg = "img";
    static final String colAzCat = "categoria";

    public DatabaseCategorie(Context context) {
        // Schema version 4. Raising it triggers onUpgrade, which wipes both tables.
        super(context, dbName, null, 4);
    }
	public String[] allColumns = { colID, colDenominazione, colImg};
	public String[] order = { colDenominazione };

    public String[] allColumnsAz = { colAzID, colAzDenominazione, colAzInd, colAzDesc, colAzLat,colAzLon,colAzNum,colAzImg,colAzCat};
    public String[] orderAz = { colAzDenominazione };
    
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Both id columns are primary keys the caller supplies rather than generated values, so
		// inserting an id that already exists fails.
		db.execSQL("CREATE TABLE CATEGORIE (idcat INTEGER PRIMARY KEY NOT NULL, denominazione TEXT, img TEXT); ");
		db.execSQL("CREATE TABLE AZIENDE (idaz INTEGER PRIMARY KEY NOT NULL, denominazione TEXT, indirizzo TEXT, descrizione TEXT, latitudine TEXT, longitudine TEXT, numero TEXT, img TEXT, categoria INTEGER NOT NULL, FOREIGN KEY (categoria) REFERENCES CATEGORIE (idcat));");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS CATEGORIE");
        db.execSQL("DROP TABLE IF EXISTS AZIENDE");
		onCreate(db);

	}
	/**
	 * Returns the new row id, or -1 when the insert fails, for example on a duplicate idcat.
	 */
	public long AddCategoria(int id, String Den, String Img) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
        values.put(colID, id);
		values.put(colDenominazione, Den);
		values.put(colImg, Img);

		long insert= db.insert(callTable, null, values);

        db.close(); // Closing database connection
        
        return insert;
	}
	public int getCategorieCount() {
        // Counts by loading every row into a cursor and reading the cursor's size.
        String countQuery = "Select * from CATEGORIE";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
    /**
     * Rows are ordered by idcat ascending. The caller must close the returned cursor.
     */
    public Cursor getAllCategorie() {

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cur = db.query(callTable, allColumns, null, null, null, null,
                colID+" ASC ");

        return cur;
    }
    /**
     * Clears both tables but keeps them in place. Unlike the single-row deletes, this does not
     * close the database.
     */
    public void deleteAll()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(callTable, null, null);
        db.delete(callAzTable,null, null);
    }

    /**
     * Removes only the category row. Companies that point to it are left in AZIENDE.
     */
    public void DeleteCategoria(int id) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(callTable, colID + "=?", new String[] { String.valueOf(id) });
        db.close();
    }
    /**
     * The insert result is discarded, so a failed insert, such as one with a duplicate idaz, goes
     * unreported.
     */
    public void AddAzienda(int id, String denominazione,String indirizzo,String descrizione,String latitudine,String longitudine,
    		String numero,String img,long categoria) {
        SQLiteDatabase db = this.getWritableDatabase();
    

        ContentValues values = new ContentValues();
        values.put(colAzID, id);
        values.put(colAzDenominazione, denominazione);
        values.put(colAzInd, indirizzo);
        values.put(colAzDesc, descrizione);
        values.put(colAzLat, latitudine);
        values.put(colAzLon, longitudine);
        values.put(colAzNum, numero);
        values.put(colAzImg, img);
        values.put(colAzCat, categoria);
      	
        db.insert(callAzTable, null, values);

        db.close(); // Closing database connection
        
    }

    public int getAziendeCount() {
        String countQuery = "Select * from AZIENDE";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
    public Cursor getAllAziende(int categoria) {
    	// categoria is an int, so concatenating it can only add digits; for example, 3 gives
    	// "...WHERE AZIENDE.categoria=3". There is no ORDER BY, so rows come back in whatever
    	// order SQLite returns them.
    	String selectQuery = "Select AZIENDE.* from AZIENDE WHERE AZIENDE.categoria="+categoria;
        SQLiteDatabase db = this.getWritableDatabase();
    
        Cursor cur = db.rawQuery(selectQuery, null);

        return cur;
    }
    public void DeleteAzienda(int id) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(callAzTable, colAzID + "=?", new String[] { String.valueOf(id) });
        db.close();
    }
		
}
