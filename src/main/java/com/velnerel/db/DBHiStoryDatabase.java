/*
 * Stores recently queried mail numbers with their query times in one SQLite table, trimmed to 30
 * rows. getInstance must run before any other method, since it opens the shared static db that the
 * insert, delete, update and query methods use. insertDB removes any earlier row for the same
 * number before adding a fresh one, so each number appears once with its latest time. queryDB
 * returns rows newest first as maps keyed by the column names.
 */
package com.velnerel.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DBHiStoryDatabase extends SQLiteOpenHelper {
	private static final int DB_VERSION = 1;
	private static final String DB_NAME = "chiapost.sqlite";

	private static final String TABLE_NAME_HISTROY = "histroys";
	private static final String HISTROYMAILNUM = "histroymailnum";
	private static final String QUERYTIME = "querytime";

	/**
	 * Created once with the first Context passed; later calls reuse it and ignore their Context.
	 */
	public static DBHiStoryDatabase database;
	/**
	 * Shared by all methods and reassigned on every getInstance call.
	 */
	private static SQLiteDatabase db = null;
	private final int MAILNUM_SUM = 30;
	@SuppressLint("SimpleDateFormat")
	private DateFormat currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	private DBHiStoryDatabase(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	private DBHiStoryDatabase(Context context, String name, int version) {
		this(context, name, null, version);
	}

	private DBHiStoryDatabase(Context context, String name) {
		this(context, name, DB_VERSION);
	}

	public static DBHiStoryDatabase getInstance(Context context) {
		if (database == null)
			database = new DBHiStoryDatabase(context, DB_NAME);
		db = database.getWritableDatabase();
		return database;
	}

	/**
	 * Afterwards db is null, so getInstance must run again before further use.
	 */
	@Override
	public synchronized void close() {
		super.close();
		if (db.isOpen()) {
			db.close();
			db = null;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE " + TABLE_NAME_HISTROY
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , "
				+ HISTROYMAILNUM + " VARCHAR, " + QUERYTIME + " VARCHAR)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table, losing all stored history.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_HISTROY);
		onCreate(db);
	}

	// --------------------------------------------------------------------------
	// insert into datebase
	public boolean insertDB(String histroymailnum) {
		boolean isSuccess = true;
		ContentValues values = new ContentValues();
		values.put(HISTROYMAILNUM, histroymailnum);
		values.put(QUERYTIME, currentDate.format(new Date()));

		// Deleting first moves a re-queried number to the top: after A, B, then A again, A's old
		// row goes and its new row gets a higher _id, so queryDB lists A before B. A false result
		// for a new number is ignored.
		deleteDB(histroymailnum);

		// insert returns the new row id, or -1 on failure.
		if (db.insert(TABLE_NAME_HISTROY, null, values) > 0) {
			// Only one row is removed per insert, so 30 rows plus a 31st insert drops back to 30;
			// the row chosen is the first the unordered select returns, and every row with its
			// number is deleted.
			if (queryDBCount() > MAILNUM_SUM) {
				Cursor cutCursor = db.rawQuery(
						"select * from " + TABLE_NAME_HISTROY, null);
				if (cutCursor != null) {
					if (cutCursor.moveToFirst()) {
						String deleteNum = cutCursor.getString(cutCursor
								.getColumnIndex(HISTROYMAILNUM));
						deleteDB(deleteNum);
						cutCursor.close();
					}
				} else {
					Log.d("Brin", "查询历史记录大于30错误！");
				}
			}
		} else
			isSuccess = false;
		return isSuccess;
	}

	// delect from database
	public boolean deleteDB(String histroymailnum) {
		boolean isSuccess = true;
		int isDelete = db.delete(TABLE_NAME_HISTROY, HISTROYMAILNUM + " = ?",
				new String[] { histroymailnum });
		if (isDelete > 0)
			Log.i("Brin", "delete--->" + histroymailnum);
		else
			isSuccess = false;
		return isSuccess;
	}

	// update database data
	public boolean updateDB(String histroymailnum) {
		ContentValues values = new ContentValues();
		values.put(HISTROYMAILNUM, histroymailnum);
		values.put(QUERYTIME, currentDate.format(new Date()));
		// Refreshes the time but keeps the row's _id, so unlike insertDB its place in queryDB
		// order stays the same.
		int isUpdate = db.update(TABLE_NAME_HISTROY, values, HISTROYMAILNUM + " = ?",
				new String[] { histroymailnum });
		return isUpdate > 0;
	}

	// query database data
	public List<HashMap<String, String>> queryDB() {
		List<HashMap<String, String>> histroys = new ArrayList<HashMap<String, String>>();
		Cursor cursor = null;

		// The finally block ends the transaction on every path, including the early return on a
		// null cursor.
		db.beginTransaction();
		try {
			// "_id desc" puts the most recently inserted rows first.
			cursor = db.query(TABLE_NAME_HISTROY, null, null, null, null, null,
					"_id desc");
			db.setTransactionSuccessful();
			if (cursor == null) {
				Log.i("Brin", "数据库异常！");
				return histroys;
			} else {
				while (cursor.moveToNext()) {
					HashMap<String, String> hiStory = new HashMap<String, String>();
					hiStory.put(
							HISTROYMAILNUM,
							cursor.getString(cursor
									.getColumnIndex(HISTROYMAILNUM)));
					hiStory.put(QUERYTIME,
							cursor.getString(cursor.getColumnIndex(QUERYTIME)));
					histroys.add(hiStory);
				}
			}
		} finally {
			db.endTransaction();
		}
		// Reached only with a non-null cursor, since the null case returned above.
		if (!cursor.isClosed()) {
			cursor.close();
		}

		if (histroys.isEmpty())
			Log.i("Brin", "暂无数据");
		return histroys;
	}

	public int queryDBCount() {
		int count = 0;
		// Counts by fetching all rows and reading getCount; a null cursor gives 0.
		Cursor cursor = db.query(TABLE_NAME_HISTROY, null, null, null, null,
				null, null);
		if (cursor == null) {
			return count;
		} else {
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}
}
