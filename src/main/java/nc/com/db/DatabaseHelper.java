/*
 * Manages a SQLite database with two tables keyed by a uid column. Table usert stores per-user
 * level, star, credit and sign-in date values; table user stores username, password and
 * authorization token fields. Each method opens the database and runs one query, insert, update or
 * delete. Read methods return a cursor already moved to its first row, which the caller must check
 * and close. Raising DATABASE_VERSION drops and recreates both tables.
 */
package nc.com.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper{
	private static final String ID = "_id";
	private static final String UID = "uid";
	private static final String LEVEL = "level";
	private static final String STAR = "star";
	private static final String EXTCREDITS = "extcredits";
	private static final String CREDITS = "credits";
	private static final String SIGN_TIME = "sdate";
	
	private static final String USERN = "username";
	private static final String PASSW = "password";
	private static final String ACCESSTOKEN = "accesstoken";
	private static final String EXPIRESIN = "expriesin";
	private static final String SINAID = "sinaid";
	
	private static final String TABLE_NAME_USER = "user"; 
	
	private static final String TABLE_NAME = "usert"; 
	public static final String DATABASE_NAME = "nc8ffv4.db"; 
    public static final int DATABASE_VERSION = 5; 
    
    public static DatabaseHelper instance = null;

	public DatabaseHelper(Context context) { 
        super(context, DATABASE_NAME, null, DATABASE_VERSION); 
    } 

    /**
     * Lets callers choose the file name, cursor factory and version instead of the constants
     * above.
     */
    public DatabaseHelper(Context context, String name,SQLiteDatabase.CursorFactory factory, int version) { 
        super (context, name, factory, version);
    } 

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql_user = "create table " + TABLE_NAME_USER + "(" + ID + " INTEGER primary key autoincrement, " +USERN+" text,"
				 +PASSW +" text," + UID +" text,"+ACCESSTOKEN+" text,"+EXPIRESIN+" text,"+SINAID+" text);";
		
		String sql = "create table " + TABLE_NAME + "(" + ID + " INTEGER primary key autoincrement, " +UID +" text,"
				 +LEVEL +" text," + STAR +" text,"+ EXTCREDITS+" text,"+ SIGN_TIME +" text,"+CREDITS+" text);";
		// Both statements share one try. If creating usert fails, the user table is never created,
		// and the error is only printed.
		try {
			db.execSQL(sql);
			db.execSQL(sql_user);// 执行创建表语句 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs for any version step up to DATABASE_VERSION and discards every row in both tables
		// before recreating them.
		String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;  
		String sqlUser = "DROP TABLE IF EXISTS " + TABLE_NAME_USER;  
        db.execSQL(sql); 
        db.execSQL(sqlUser); 
        onCreate(db);   
	}
	   
    /**
     * 用户积分等级信息查询
     * @param uid用户id
     * @return 用户的等级等根据id查询后的游标
     */
    public Cursor select(String uid) {
        SQLiteDatabase db = getReadableDatabase();
        String columns[]={UID, LEVEL, STAR, EXTCREDITS, SIGN_TIME,CREDITS};
        //查询获得游标  
        Cursor cursor = db.query(TABLE_NAME, columns, UID + "=?", new String[] { uid }, null, null, null); 
        // moveToFirst returns false when no row matches, but the cursor is still returned. Callers
        // must check getCount before reading columns, and close the cursor.
        cursor.moveToFirst();
        return cursor;   
    }

    /**
     * 插入用户的积分,等级信息,天数等
     * @param uid
     * @param level
     * @param star
     * @param extCredits
     * @param credits
     * @param signTime
     */
    public long insert(String uid,String level,String star,String extCredits,String credits,String signTime,String signNum) {
    	
    	SQLiteDatabase db = getWritableDatabase();
    	ContentValues cv = new ContentValues();
    	cv.put(UID, uid);
    	cv.put(LEVEL, level);
    	cv.put(STAR, star);
    	cv.put(EXTCREDITS, extCredits);
    	cv.put(CREDITS, credits);
    	cv.put(SIGN_TIME, signTime);
    	// row stays 0 if insert throws, and SQLiteDatabase.insert returns -1 on failure. Since
    	// autoincrement ids start at 1, both 0 and -1 mean nothing was written.
    	long row= 0;
    	try {
    		 row = db.insert(TABLE_NAME, null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        return row;
    }

    /**
	 * 通过uid来删除签到用户的积分等级信息
	 * @param uid
	 */
	public void delete(String uid){  
		SQLiteDatabase db = getWritableDatabase();  
		String where = UID + "=?";  
		String[] wherevalue = { uid };  
		// Deletes every usert row with this uid. insert never checks for an existing uid, so
		// repeated inserts create duplicates, and this removes all of them.
		db.delete(TABLE_NAME, where, wherevalue);  
	} 
	
	/**
	 * 通过uid来更新签到用户的积分等级信息
	 * @param uid
	 */
	public void update(String uid, String level, String star, String extCredits, String signTime,String credits){  
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();   
		String where = UID + "=?";	
		String[] wherevalue = { uid };  
		cv.put(LEVEL, level);  
		cv.put(STAR, star);
		cv.put(EXTCREDITS, extCredits);
		cv.put(CREDITS, credits);
		cv.put(SIGN_TIME, signTime);
		// Rewrites only the five value columns of matching rows; if no row matches, nothing is
		// created.
		db.update(TABLE_NAME, cv, where, wherevalue);
	}    
  
    /**
     * 插入用户的信息
     * @param userN
     * @param passW
     * @param uid
     */
    public long insertUser(String userN,String passW,String uid,String accessToken,String expiresIn,String sinaID) {
    	
    	SQLiteDatabase db = getWritableDatabase();
    	ContentValues cv = new ContentValues();
    	cv.put(USERN, userN);
    	cv.put(PASSW, passW);
    	cv.put(UID, uid);
    	cv.put(ACCESSTOKEN, accessToken);
    	cv.put(EXPIRESIN, expiresIn);
    	cv.put(SINAID, sinaID);

    	long row=0;
    	
    	try {
    		 row = db.insert(TABLE_NAME_USER, null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        return row;
    }
    
    public Cursor selectUser(String uid) {
        SQLiteDatabase db = getReadableDatabase();
        String columns[]={USERN, PASSW, ACCESSTOKEN, EXPIRESIN,SINAID};
        //查询获得游标  
        Cursor cursor = db.query(TABLE_NAME_USER, columns, UID + "=?", new String[] { uid }, null, null, null); 
        // Same cursor contract as select. The uid column itself is not among the returned columns.
        cursor.moveToFirst();
        return cursor;   
    }
    
    /**
	 * 通过用户名来更新用户密码
	 * @param userN
	 * @param passW
	 */
	public void updateUser(String userN, String passW ){  
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();   
		// Matches by username, so every row with that username gets the new password.
		String where = USERN + "=?";	
		String[] wherevalue = { userN };  
		cv.put(PASSW, passW);  
		db.update(TABLE_NAME_USER, cv, where, wherevalue);
	}  
	
	/**
	 * 通过uid来更新用户的授权信息
	 * @param uid
	 */
	public void updateUser(String uid, String accessToken, String expiresIn, String sinaID){  
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();   
		// Matches by uid and rewrites only the three token columns, leaving username and password
		// unchanged.
		String where = UID + "=?";	
		String[] wherevalue = { uid };  
		cv.put(ACCESSTOKEN, accessToken);  
		cv.put(EXPIRESIN, expiresIn);
		cv.put(SINAID, sinaID);
		db.update(TABLE_NAME_USER, cv, where, wherevalue);
	}    
}
