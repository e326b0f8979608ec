/*
 * Thin helpers over the database held by DatabaseHelper, plus a version number per database name
 * kept in the "data" shared preferences. The static methods wrap insert, update, replace, delete
 * and a max query. The instance methods build "select ... where 1=1" SQL and append the caller's
 * clause after "and", so an empty clause matches every row, with whereValues passed as bind
 * arguments. The constructor runs onInit under a class-wide lock.
 */
package com.galnovio.wonderfie.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.activities.DatabaseHelper;
import com.galnovio.wonderfie.log.Logger;

/**
 * 
 *         {@link SqlHelper} 是数据存取的操作类。
 * 
 * 
 */
public class SqlHelper {

	/**
	 * Object锁(静态)
	 */
	private static Object lock = new Object();

	/**
	 * 
	 * <b>构造函数。</b>
	 * <p>
	 * 调用onInit方法执行初始化工作。
	 * </p>
	 */
	public SqlHelper() {
		// The lock is static, so onInit calls from every instance and subclass run one at a time.
		synchronized (lock) {
			onInit();
		}
	}

	/**
	 * 
	 * Inserts a row; if requested, returns the max value of the given column, otherwise -1.
	 */
	public static int insertWithMaxId(String finalTableName, ContentValues contentvalues,
			boolean m_isBackupRecord, String id) {
		// Stays -1 when the max is not requested. Otherwise it holds the column's maximum after
		// the insert.
		int lastId = -1;
		SQLiteDatabase m_database = DatabaseHelper.getInstance().getDatabase();
		m_database.insert(finalTableName, null, contentvalues);
		if (m_isBackupRecord) {
			lastId = queryMaxValue(finalTableName, id);
		}

		return lastId;
	}

	/**
	 * Saves the version of the given database in the preferences.
	 */
	public static void saveVersion(int mversion, String dbname) {
		SharedPreferences settings = WFApp.getInstance().getSharedPreferences(
				"data", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = settings.edit();
		// A dbname of "book" is stored under "wf_db_book_version".
		edit.putInt("wf_db_" + dbname + "_version", mversion);
		edit.commit();
	}

	/**
	 * 
	 * Initialization hook for subclasses, called from the constructor.
	 */
	protected void onInit() {

	}

	/**
	 * 
	 * Executes the SQL statement and logs it.
	 */
	public final void execSql(String sql) {
		SQLiteDatabase m_database = DatabaseHelper.getInstance().getDatabase();
		// The statement is logged only after it runs, so one that throws is never logged.
		m_database.execSQL(sql);
		Logger.d(this.getClass(), sql);

	}

	public static void insert2(String finalTableName2,
			ContentValues mValues) {
		SQLiteDatabase m_database = DatabaseHelper.getInstance().getDatabase();
		m_database.insert(finalTableName2, null, mValues);
	}

	public static void update2(String mTableName, ContentValues values,
			String sql, String[] whereValues) {
		DatabaseHelper.getInstance().getDatabase().update(mTableName, values, sql, whereValues);
	}

	public final int count2(String mTableName, String whereClause,
			String[] whereValues) {
		int max = 0;
		StringBuffer sb = new StringBuffer();
		// A whereClause of "uid=?" with {"5"} produces "select count(*) from T where 1=1 and
		// uid=?", bound to "5".
		sb.append("select count(*) from ").append(mTableName).append(" where 1=1");
		if (!TextUtils.isEmpty(whereClause)) {
			sb.append(" and ").append(whereClause);
		}
		String sql = sb.toString();
		Logger.d(this.getClass(), sql);
		
		Cursor mCursor = DatabaseHelper.getInstance().getDatabase().rawQuery(sql, whereValues);
		if (null != mCursor) {
			if (mCursor.moveToFirst()) {
				max = mCursor.getInt(0);
			}
			mCursor.close();
		}
		
		// Called only after the cursor has been closed. The count is 0 when the query returns no
		// row.
		DatabaseHelper.releaseMemory();
		return max;
	}

	public static int queryMaxValue(String mTableName, String id) {
		// The column and table names are concatenated straight into the SQL. The result is 0 when
		// the query returns no row.
		String sql = "select max(" + id + ") from " + mTableName;
		int max = 0;
		Cursor mCursor = DatabaseHelper.getInstance().getDatabase().rawQuery(sql, null);
		if (null != mCursor) {
			if (mCursor.moveToFirst()) {
				max = mCursor.getInt(0);
			}
			mCursor.close();
		}
		return max;
	
	}
	
	public final Cursor query(String tableName, String projection,
								String whereClause, String[] whereValues) {
		StringBuffer sb = new StringBuffer();
		sb.append("select ").append(projection).append(" from ")
				.append(tableName).append(" where 1=1");
		if (!TextUtils.isEmpty(whereClause)) {
			sb.append(" and ").append(whereClause);
		}
		Logger.d(this.getClass(), sb.toString());
		SQLiteDatabase database = DatabaseHelper.getInstance().getDatabase();
		// The caller owns the returned cursor and must close it.
		return database.rawQuery(sb.toString(), whereValues);
	}
	
	public static void replace2(String mTableName, ContentValues contentvalues) {
		DatabaseHelper.getInstance().getDatabase().replace(mTableName, null, contentvalues);
	}
	
	public static void delete2(String mTableName, String sql, String[] whereValues) {
		DatabaseHelper.getInstance().getDatabase().delete(mTableName, sql, whereValues);
	}

	public static int getVersion(String dbname) {
		SharedPreferences settings = WFApp.getInstance().getSharedPreferences(
				"data", Context.MODE_PRIVATE);
		// Returns 0 for a database whose version was never saved.
		return settings.getInt("wf_db_" + dbname + "_version", 0);
	}

}
