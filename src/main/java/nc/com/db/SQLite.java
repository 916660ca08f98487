/*
 * Runs SQL against the app's local SQLite database through a DatabaseHelper. Each method opens a
 * fresh readable or writable handle, runs one statement or query, and closes the handle in a
 * finally block, so no connection is held between calls. Most methods take whole SQL strings from
 * the caller; insertNews builds its own, quoting values with escape, and first uses isHas to skip
 * titles already stored. Failures are caught and only logged or printed, and they surface as
 * false, null or no return value. The sql and isHas fields are scratch state shared by all calls
 * on one instance, so concurrent calls would overwrite each other's values.
 */
package nc.com.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

public class SQLite {

	/**
	 * The helper is created once per instance and every method asks it for a new database handle.
	 */
	public SQLite(Context context) {
		databaseHelper = new DatabaseHelper(context);
	}

	// 创建表--------------------------
	public void createTable(String sql) {
		// Nothing is returned, so a caller cannot tell whether the table was created; the handle
		// is closed even when execSQL throws.
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		try {
			db.execSQL(sql);
		} catch (SQLiteException e) {
			System.out.println("创建表失败" + e.toString());
			e.printStackTrace();
		} catch (Exception e) {
			System.out.println("创建表失败" + e.toString());
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	// select语句---------------
	public void selectN() {
		Log.d("SQL", "执行了查询selectN()方法---->");
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		String sql = "select * from user where username='admin'";
		System.out.println("--------------");
		Cursor cursor = null;
		try {
			// With a matching row, the username is logged and the password is masked as asterisks,
			// or shown as "null" when the column is null.
			cursor = db.rawQuery(sql, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				String userString = cursor.getString(cursor
						.getColumnIndex("username"));
				String passString = cursor.getString(cursor
						.getColumnIndex("password"));
				Log.d("SQL", "查询到user表的数据--用户名-->" + userString);
				// 密码不写入日志
				Log.d("SQL", "查询到user表的数据--密码-->"
						+ (passString == null ? "null" : "******"));
			}
			Log.d("SQL", "没有查询到user表的数据---->");
		} catch (SQLException e) {
			Log.d("SQL", "执行了查询selectN()方法中的异常catch()---->");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}

	}

	// 查询当前登录用户名
	public String selectGetUsername(int uid) {
		Log.d("SQL", "执行了查询selectN()方法---->");
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		String sql = "select * from user where uid=?";
		System.out.println("--------------");
		Cursor cursor = null;
		try {
			// The uid is passed as a bound argument, so 5 becomes "5" and needs no quoting.
			cursor = db.rawQuery(sql, new String[] { String.valueOf(uid) });
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				String userString = cursor.getString(cursor
						.getColumnIndex("username"));
				Log.d("SQL", "查询到user表的数据--用户名-->" + userString);
				// Returning inside try still runs finally, so cursor and handle are closed before
				// the caller gets the name.
				return userString;
			}
			Log.d("SQL", "没有查询到user表的数据---->");
		} catch (SQLException e) {
			Log.d("SQL", "执行了查询selectN()方法中的异常catch()---->");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		// Reached when no row matches or the query threw an SQLException.
		return null;
	}

	// 查询当前登录密码
	public String selectGetPassword(int uid) {
		Log.d("SQL", "执行了查询selectN()方法---->");
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		String sql = "select * from user where username='admin'";
		System.out.println("--------------");
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				String passString = cursor.getString(cursor
						.getColumnIndex("password"));
				// 密码不写入日志
				Log.d("SQL", "查询到user表的数据--密码-->"
						+ (passString == null ? "null" : "******"));
				// The raw password is returned to the caller even though only a masked form is
				// logged.
				return passString;
			}
			Log.d("SQL", "查询user表的数据，没有数据---->");
		} catch (SQLException e) {
			Log.d("SQL", "执行了查询selectN()方法中的异常catch()---->");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return null;
	}

	// ---------------------------查询语句
	public boolean query(String sql) {
		boolean result = false;
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			// Only the row count is used: true for one or more rows, false for an empty result.
			cursor = db.rawQuery(sql, null);
			if (cursor.getCount() > 0) {
				result = true;
				return true;
			}
			result = false;
			return false;
		} catch (SQLException e) {
			Log.i("SQlite_erro", "查询数据失败" + e.toString());
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		// Reached only after an SQLException, when result is still false.
		return result;
	}

	// INSERT语句------------------------------
	public boolean insert(String sql) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();

		try {
			// True means execSQL finished without throwing; no affected-row count is available
			// from it.
			db.execSQL(sql);
			return true;
		} catch (SQLException e) {
			Log.i("SQlite_erro", "插入数据失败" + e.toString());
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return false;
	}

	// UPADTE更新语句---------------------------
	public boolean update(String sql) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();

		try {
			// Only SQLiteException is caught here, unlike insert, which catches SQLException.
			db.execSQL(sql);
			return true;
		} catch (SQLiteException e) {
			System.out.println("更新数据失败" + e.toString());
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return false;
	}

	// 删除表
	public void deleteTable(String table) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		try {
			// "if exists" turns dropping a missing table into a no-op instead of an error; the
			// name is concatenated unquoted.
			sql = "drop table if exists " + table;
			db.execSQL(sql);
			System.out.println("删除表成功");
		} catch (SQLException e) {
			System.out.println("删除表失败" + e.toString());
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	// 删除DELETE语句-----------------------
	public void deleteInfo(String table) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		Cursor cursor = null;
		try {
			sql = "select * from " + table;
			// This probe select only detects a missing table: if it throws, the method returns
			// before any delete.
			cursor = db.rawQuery(sql, null);
		} catch (SQLException e) {
			// 表不存在时不再删除数据
			System.out.println("数据表已删除" + e.toString());
			return;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		// The finally block above closed the first handle, so a new one is opened for the delete.
		db = databaseHelper.getWritableDatabase();
		try {
			sql = "delete from "+table+" ";
			System.out.println("删除成功");
			db.execSQL(sql);
		} catch (SQLiteException e) {
			System.out.println("删除数据失败" + e.toString());
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	// 查询语句-----------------------------
	public String isHas(String sql1) {
		// Gives "1" when the query yields at least one row and "0" otherwise; after an
		// SQLException the field keeps, and returns, its earlier value.
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		try {
			Cursor cursor = db.rawQuery(sql1, null);
			if (cursor.moveToNext()) {
				isHas = "1";
			} else {
				isHas = "0";
			}
			cursor.close();
		} catch (SQLException c) {
			System.out.println(c);
		}finally {
			db.close(); 
		}
		return isHas;
	}

	// 插入资讯数据-------------
	public void insertNews(int cid,String title, String navinfo, String weburl,String pic, int dateLine) {
		// A null or empty weburl or pic is replaced by one fixed image address.
		if (weburl == null || weburl.equals("")) {
			weburl = "http://images.example/upload/colorful/2012-01/201201310912572359384.jpg";
		}
		if (pic == null || pic.equals("")) {
			pic = "http://images.example/upload/colorful/2012-01/201201310912572359384.jpg";
		}
		// Deduplication is by title only; escaping turns O'Neil into O''Neil so the literal stays
		// intact.
		isHas = isHas("select title from "+NEW_TABLE_NAME+" where title='" + escape(title) + "'");
		if (!"1".equals(isHas)) {
			// cid and dateLine are written as quoted literals, for example '3', and a null navinfo
			// concatenates as the text 'null'.
			sql = "insert into "+NEW_TABLE_NAME+"(title,cid,weburl,pic,dateLine,navinfo)values('"
					+ escape(title)
					+ "','"
					+ cid
					+ "','"
					+ escape(weburl)
					+ "','"
					+ escape(pic)
					+ "','"
					+ dateLine
					+ "','"
					+ escape(navinfo) + "')";
			System.out.println("insert" + sql);
			insert(sql);
		}
	}

	// SQL字符串常量中的单引号转义
	private static String escape(String value) {
		// Doubling each single quote is the SQL rule for a quote inside a string literal; null
		// passes through unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	// 查询数据是否有
	public boolean isUserExist(String user_id) {
		boolean result;
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		String[] columns = { "username" };
		// The uid is bound as a selection argument, and any row counts as existing.
		Cursor cursor = db.query("user", columns, " uid=?",
				new String[] { user_id }, null, null, null);

		System.out.println("total records are: ");
		if (cursor.getCount() >= 1) {
			Log.d("SQL", "数据合计是total records are: --->"
					+ cursor.getColumnCount());
			cursor.close();
			result = true;
		} else {
			System.out.println("total records are: " + cursor.getColumnCount());
			cursor.close();
			result = false;
		}
		return result;
	}

	private DatabaseHelper databaseHelper;
	/**
	 * Scratch buffer shared by deleteTable, deleteInfo and insertNews.
	 */
	private String sql;
	
	// 异常表名-----------------
	public static final String ERROR_TABLE_NAME = "Error";

	// 资讯表名-----------------
	public static final String NEW_TABLE_NAME = "m_colorful";
	/**
	 * Last answer from isHas, reused by insertNews.
	 */
	public String isHas;

	// 用户登录状态-----------------
	public static boolean IS_LOGIN = false;
}
