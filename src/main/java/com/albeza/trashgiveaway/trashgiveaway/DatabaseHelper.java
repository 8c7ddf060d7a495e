/*
 * Keeps the app's local login record in an SQLite table, donatefood, with one row per phone number
 * holding its account type and login flag. Login and signup write it, Selection reads it at start,
 * and logout empties it.
 */
package com.albeza.trashgiveaway.trashgiveaway;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "donatefood";

    public DatabaseHelper(Context context)
    {
        super(context,DATABASE_NAME,null,1);
        // Opening the database here runs onCreate the first time, so the table exists before any
        // other method is called.
        this.getWritableDatabase();
    }

    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE IF NOT EXISTS donatefood(PHN TEXT PRIMARY KEY,TYPE TEXT,LOGIN TEXT);");
    }

    public void onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion)
    {
        db.execSQL("DROP TABLE IF EXISTS donatefood");
    }

    //INSERT DATA
    public boolean insertData(String phn,String type,String logindetails)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("PHN",phn);
        values.put("TYPE",type);
        values.put("LOGIN",logindetails);
        // insert returns -1 on failure, such as when the phone number is already in the table.
        long res = db.insert("donatefood",null,values);
        db.close();
        if(res!=-1)
            return true;
        return false;
    }

    //DELETE DATA
    public void deleteData()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // Dropping and recreating the table empties it.
        db.execSQL("DROP TABLE donatefood");
        db.execSQL("CREATE TABLE IF NOT EXISTS donatefood(PHN TEXT PRIMARY KEY,TYPE TEXT,LOGIN TEXT);");
    }

    //FETCH DATA
    public Cursor getLoginDetails()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // The caller owns the returned cursor and must close it.
        Cursor res = db.rawQuery("SELECT * FROM donatefood",null);
        return res;
    }
}
