/*
 * Keeps one SQLiteDatabase for the app, backed by a database file that is copied from the APK
 * assets when it is missing. The constructor opens the database and compares the version stored in
 * the sysconfig table with VERSION. On a mismatch it deletes the file so that reopening copies a
 * fresh one, then makes sure the TestUser table exists. Callers read the city table through
 * loadAll or directly through the db field, and call close when done.
 */
package com.aldavio.gerard;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 
 * @Title: DBHelper
 * @Description: 数据库辅助类
 */
public class DBHelper {
	
    private final static String TAG = "DBHelper.java";
	Context context;
	SQLiteDatabase  db;
	private static String DATABASE_PATH;
	private  static String DATABASE_FILENAME="chinapost.db";
	/**
	 * Expected value of sysconfig's version column; any other value, including the -1 fallback
	 * from getVersion, makes the constructor replace the database file.
	 */
	private  static String VERSION="v1.3";
		
	/**
	 * Full path of the database file; openDatabase sets it, so it stays null until open has run
	 * once.
	 */
	private String databaseFilename=null;
	
		
	public DBHelper(Context aContext) {
		open(aContext);
		// 版本不符时删除旧库，重新从 assets 复制
		if(!getVersion().equals(VERSION))
		{ 
			// The handle, if one opened, is closed before the file is deleted, and the missing file
			// makes the next open copy the asset again.
			if(db!=null) db.close();
			new File(databaseFilename).delete();
			open(aContext);
		}
		createTabel();
	}
	public  String getVersion()
	{
		// Fallback result when the query throws, including when db is null because openDatabase
		// failed, or when sysconfig has no rows.
		String versionID="-1";
		String []columns ={"_id", "version"};
	
	    Cursor cur=null;
	    
	    try{
			 cur= db.query("sysconfig", columns, null, null, null, null, null);
		}
	    catch(Exception e)
	    {
	    	e.printStackTrace();
	    	return versionID;
	    }

		 int count=-1;
		
		 if(cur!=null) count=cur.getCount();
		 if (count > 0){
				// Only the first row is read; column 1 is version, in the order given by columns.
				cur.moveToNext();
				versionID=cur.getString(1);
				cur.close();
		 }
	
		return versionID;
	}
	private void createTabel(){

	    try{
		        String sql="CREATE TABLE IF NOT EXISTS TestUser    (ID INTEGER PRIMARY KEY autoincrement,"
                    +"  NAME TEXT,"
                    +"  SEX TEXT,"
                    +" AGES INTEGER)" ;
                 db.execSQL(sql);
               
                Log.v(TAG, "Create Table TestUser ok");
	   	}
	    catch(Exception e)
	    {
	    	Log.v(TAG, "Create Table TestUser fail");
	    }
	    	   
	    finally{ 
	    	Log.v(TAG, "Create Table TestUser ");
	  }
     }
	    
	  
	
	/**
	 * Returns false when the insert throws. The leading null lets the autoincrement ID be
	 * assigned, and the three arguments bind in order to NAME, SEX and AGES.
	 */
	public boolean save(String name,String sex,Integer ages) {
		boolean bGood=true;
	    String sql="insert into TestUser values(null,?,?,?)";

		try{
        	   db.execSQL(sql, new Object[] {name, sex, ages});
               Log.v(TAG, "insert  Table TestUser 1 record ok");
		  }
		  catch(Exception e)
		  {
			bGood=false;
			Log.v(TAG, "insert  Table TestUser 1 record fail");
		 }
		finally{
	           Log.v(TAG, "insert  Table TestUser ");
	    }
		return bGood;
	}
	public Cursor loadAll(){
		return db.query("city", new String[] {"_id", "nameZH","pyname" }, null, null, null, null, null);
	}
    public void  open(Context aContext){
			// Reopens only when there is no handle or it was closed, so repeated calls share one
			// connection.
			if(db==null||(!db.isOpen()))
			{
			   context=aContext;	
			   db=openDatabase();
			   Log.v(TAG, "create  or Open DataBase");
			}
	}
	
	
	private SQLiteDatabase openDatabase() {
		
		try{
			
		
		// The databases directory that openOrCreateDatabase below uses for the bare name.
		DATABASE_PATH=context.getDatabasePath(DATABASE_FILENAME).getParent();
		databaseFilename=DATABASE_PATH+"/"+ DATABASE_FILENAME;
		File dir = new File(DATABASE_PATH);
		if (!dir.exists())
			 dir.mkdirs();
		File dbf=new File(databaseFilename );
		// 首次运行时把 assets 中的数据库复制到数据目录
		if (!dbf.exists()) {
			InputStream is = context.getAssets().open(DATABASE_FILENAME);
			FileOutputStream fos = new FileOutputStream(databaseFilename);
			byte[] buffer = new byte[8192];
			int count = 0;
			// The loop stops once read returns no bytes; each write copies only the count bytes
			// just filled.
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			fos.close();
			is.close();
		}

		// The bare name resolves to the app's databases directory, so this opens the file
		// databaseFilename that was copied above.
		return context.openOrCreateDatabase(DATABASE_FILENAME, Context.MODE_PRIVATE, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void close(){
	 		db.close();
	}
}
