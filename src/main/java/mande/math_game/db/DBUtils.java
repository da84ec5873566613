/*
 * Keeps each score table to at most ten rows as a top-ten list, using one database handle shared
 * by all the static methods. setmContext must run first, since dbOpen builds the DB helper from
 * that context. For a full table, isShangBang loads the lowest row into MIN_ID and MIN_SCORE.
 * insertOrUpdate_table then overwrites the row whose id is MIN_ID, so it needs that earlier call
 * on the same table.
 */
package mande.math_game.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import mande.math_game.ConfigConstant;

public class DBUtils {
	private static SQLiteDatabase db;
	private static DB dbHelper;
	private static Context mContext;

	/**
	 * Hold the id and score of the lowest-scoring row found by the last get_socreMinID_AND_socre;
	 * an empty result leaves the previous values in place.
	 */
	public static int MIN_ID;
	public static int MIN_SCORE;
	private static int tNormalScoreMIN_id;

	private int tChallengeCounts;
	private int tChallengeScoreMIN_id;
	private int tGuessCounts;
	private int tGuessScoreMIN_id;

	public static void setmContext(Context mContext) {
		DBUtils.mContext = mContext;
	}

	private static void dbOpen() {
		if (null == db || !db.isOpen()) {
			dbHelper = new DB(mContext);
			db = dbHelper.getReadableDatabase();
		}
	}

	public static void dbClose() {
		if (null != db && db.isOpen()) {
			db.close();
		}
	}

	public static int get_table_rows(String tableName,String idName) {
		Cursor cursor = getData(tableName,idName);
		int rows = cursor.getCount();
		cursor.close();
		return rows;
	}

	/**
	 * When several rows share the minimum, only the first row returned is read. For example,
	 * scores 50, 30, 30 give MIN_SCORE 30 and the id of one of the two 30 rows.
	 */
	private static void get_socreMinID_AND_socre(String tableName, String idName,String scoreName) {
		// 获取分数最小所在的id和分数
		String sql = "SELECT "+idName+","+scoreName+" FROM " + tableName + " WHERE "+scoreName+"=(SELECT MIN("+scoreName+") FROM "+tableName+")";
		Cursor cursor = db.rawQuery(sql, null);
		if (null != cursor && cursor.moveToFirst()) {
			MIN_ID = cursor.getInt(cursor.getColumnIndex(idName));
			MIN_SCORE = cursor.getInt(cursor.getColumnIndex(scoreName));
		}
		cursor.close();

	}

	public static void insertOrUpdate_table(String tableName,String idName, String scroeName,
			ContentValues values) {
		dbOpen();
		int rows = get_table_rows(tableName,scroeName);

		if (rows < 10) {
			Log.d("LOSE", "rows<10");
			// scroeName is passed as the null-column hack, so an empty ContentValues still inserts
			// a row, with NULL in that column.
			db.insert(tableName, scroeName, values);
		} else {
			Log.d("LOSE", "rows>=10");
			long row = db.update(tableName, values,
					idName + "=" + MIN_ID, null);
			Log.d("LOSE", "update table="+tableName);
			Log.d("LOSE", "update idName="+idName);
			Log.d("LOSE", "update values="+values);
			Log.d("LOSE", "update MIN_ID="+MIN_ID);
			Log.d("LOSE", "update="+row);
			
			
		}
	}

	public static Cursor getData(String tableName, String stringID) {
		dbOpen();
		return db.query(tableName, null, null, null, null, null, stringID
				+ " DESC");
	}

	// 判断是否上榜
	public static boolean isShangBang(String tableName, String stringID) {
		// Take a full table whose lowest score is 30: GAME_SCORE 30 gives false and 31 gives true.
		// A score of zero or less never qualifies, and a table with fewer than ten rows takes any
		// positive score.
		dbOpen();
		boolean shangBang = false;
		// 没有上榜
		if (ConfigConstant.GAME_SCORE <= 0) {
			shangBang = false;
		} else {
			Cursor cursor = getData(tableName, stringID);
			// 上榜
			if (null != cursor && cursor.getCount() < 10) {
				shangBang = true;
			} else {
				// The minimum comes from the table picked by GAME_MODE (0, 1 or 2), not from
				// tableName; any other mode leaves the result false.
				switch (ConfigConstant.GAME_MODE) {
				case 0:
					get_socreMinID_AND_socre("t_normal","_id","score");
					if (ConfigConstant.GAME_SCORE > MIN_SCORE) {
						shangBang = true;
					}
					break;
				case 1:
					get_socreMinID_AND_socre("t_chanllenge","_id","score");
					if (ConfigConstant.GAME_SCORE > MIN_SCORE) {
						shangBang = true;
					}
					break;
				case 2:
					get_socreMinID_AND_socre("t_guess","_id","score");
					if (ConfigConstant.GAME_SCORE > MIN_SCORE) {
						shangBang = true;
					}
					break;
				}
			}
			cursor.close();

		}
		return shangBang;
	}

}
