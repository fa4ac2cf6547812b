/*
 * Serves search suggestions from an SQLite keyword database at a fixed file path. query probes
 * that file read-only, copies a bundled asset database into place if the probe throws, then
 * reopens it read-write and returns rows whose text starts with the first selection argument.
 * insert stores the request URI as a new row, and delete removes rows matching the caller's
 * selection once the file exists. query, insert and delete open the file directly by path, and
 * each closes its own handle before returning.
 */
package com.soltevo.marketing.docsearch;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class mySearchProvider extends ContentProvider {
    /**
     * Every Log call below is switched by this flag, which is taken from the search activity.
     */
    public static final boolean logDebug=netappLibrarySearchActivity.logDebug;
    private static final String TAG = "mySearchProvider";
    public static final String DATABASE_PATH = "/data/data/com.soltevo.marketing.docsearch/databases/";
    public static final String DATABASE_NAME = "NetAppKeywords.db";
    /**
     * The same path is used by every open and as the copy target in copyDataBase.
     */
    public static final String myDbPath = DATABASE_PATH+DATABASE_NAME;
    public static final String DATABASE_TABLE = "keywords_table";
    public static final int DATABASE_VERSION = 1;
    public static final String AUTHORITY = "com.soltevo.marketing.docsearch.mySearchProvider";
    public static final String Key_ID = "_ID";
    public static final String Key_KEYWORD = "SUGGEST_COLUMN_TEXT_1";
 
    private DatabaseHelper mOpenHelper;
 
    // Helper class used to open and manage data access.
    static class DatabaseHelper extends SQLiteOpenHelper {
 
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            if(logDebug)Log.d(TAG,"DatabaseHelper");
        }

       @Override
        public void onCreate(SQLiteDatabase db){
        	// The schema has an autoincrementing id plus one text column holding the keyword.
        	db.execSQL("CREATE TABLE "+ DATABASE_TABLE + " (" +
        		    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
        		    "suggest_text_1 TEXT );");
        	if(logDebug)Log.d(TAG,"createDataBase()");
        	}

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if(logDebug)Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS notes");
            onCreate(db);
            if(logDebug)Log.d(TAG,"onUpgrade");
        }
    }
    // Invoked when the provider is initialized.

    public boolean onCreate() {
        return false;}
 
    // Invoked to get search access
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
    	SQLiteDatabase db;
    	if(logDebug)Log.d(TAG,"Cursor query");
    	if(logDebug)Log.d(TAG, uri.toString());
    	try{
    		// The read-only open only tests that a readable database exists at the path, so the
    		// handle is closed at once.
    		SQLiteDatabase checkDB=SQLiteDatabase.openDatabase(myDbPath,
    				null, SQLiteDatabase.OPEN_READONLY);
    		if (checkDB!=null){
    			checkDB.close();
    		}
    	} catch (SQLiteException e){
    		// Database missing or unreadable: copy the bundled one from assets
    		try{
    			// If the copy fails, the stack trace is printed and the read-write open below
    			// still runs.
    			copyDataBase(this.getContext());
    		} catch (IOException err){err.printStackTrace();}
    	}
    	db = SQLiteDatabase.openDatabase(myDbPath,null, SQLiteDatabase.OPEN_READWRITE);
    	Cursor c;
    	if(logDebug)Log.d(TAG,"DB name:"+db);
    	if(logDebug)Log.d(TAG,"projection:"+projection);
    	if(logDebug)Log.d(TAG,"Selection:"+selection);
    	// selectionArgs must have at least one element, because it is indexed here when logging is
    	// on and always in the query below.
    	if(logDebug)Log.d(TAG,"SelectionArgs:"+selectionArgs[0]);
    	if(logDebug)Log.d(TAG,"URI:"+uri);
        // The first argument gets a trailing wildcard, so "vol" binds "vol%" and matches keywords
        // beginning with "vol", newest id first.
        c = db.rawQuery("SELECT _id, suggest_text_1, suggest_intent_data FROM "
        		+ DATABASE_TABLE +" WHERE suggest_text_1 LIKE ?"
                + " ORDER BY _id DESC",
                new String[]{selectionArgs[0]+"%"});
        if(logDebug)Log.d(TAG,"Cursor"+c.getCount());
        // The cursor is placed on its first row before the database is closed. With no match,
        // moveToFirst returns false and the cursor is empty.
        c.moveToFirst();
    	db.close();
        return c;
    }
    DatabaseHelper getOpenHelperForTest() {
        return mOpenHelper;
    }
    
    // Implements the provider update interface method
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        // Implement this to handle requests to update one or more rows.
        return 0;
    }
    // Implements the provider delete interface method
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Nothing is stored before the database is first copied from the assets.
        if (!new File(myDbPath).exists()) return 0;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(myDbPath,null,SQLiteDatabase.OPEN_READWRITE);
        // A null selection deletes every row. The returned count is the number of rows removed.
        int deleted = db.delete(DATABASE_TABLE, selection, selectionArgs);
        db.close();
        return deleted;
    }
 
    // Implements the provider insert interface method
    public Uri insert(Uri uri, ContentValues values) {
    	SQLiteDatabase db;
    	db = SQLiteDatabase.openDatabase(myDbPath,null,SQLiteDatabase.OPEN_READWRITE);
    	// The id is null so SQLite assigns it, and both remaining columns receive the URI string.
    	// The values argument is not read.
    	db.execSQL("INSERT INTO keywords_table VALUES (null,?,?)",
    			new Object[]{String.valueOf(uri), String.valueOf(uri)});
    	if(logDebug)Log.d(TAG,"Inserted"+uri);
    	db.close();
    	return null;
    }
    // Implement this to handle requests for the MIME type of the data at the
    // given URI.
    public String getType(Uri uri) {
            return null;
    }
    
    public void copyDataBase(Context c) throws IOException{
    	if(logDebug)Log.d(TAG,"copyDataBase()");
    	// The asset must share the database file name. If it is missing, this throws before any
    	// output file is created.
    	InputStream myInput = c.getAssets().open(DATABASE_NAME);
    	try{
    	String outFileName = DATABASE_PATH + DATABASE_NAME;
    	// The databases directory may not exist yet, and FileOutputStream cannot create missing
    	// parent directories.
    	new File(DATABASE_PATH).mkdirs();
    	OutputStream myOutput = new FileOutputStream(outFileName);
    	try{
    	byte[] buffer = new byte[1024];
    	int length;
    	// read returns -1 at end of stream, ending the loop. A 2500-byte asset is copied as 1024,
    	// 1024 and 452 bytes.
    	while ((length = myInput.read(buffer))>0){
    		myOutput.write(buffer, 0, length);
    	}
    	myOutput.flush();
    	}finally{
    	// The output is closed even if a read or write fails, and the outer finally then closes
    	// the asset stream.
    	myOutput.close();
    	}
    	}finally{
    	myInput.close();
    	}
    }
 
}
