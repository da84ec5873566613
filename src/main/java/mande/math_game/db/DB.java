/*
 * Creates the SQLite database that holds three score tables of the same shape. Each table has an
 * autoincrement _id, a player name declared VARCHAR(10) and an integer score. DBUtils reads and
 * writes these tables by the names declared here.
 */
package mande.math_game.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DB extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "mathgame.db";
	public static final int DATABASE_VERSION = 1;
	public static final String TABLE_NORMAL = "t_normal";
	/**
	 * The table name is spelled t_chanllenge, and DBUtils uses this exact literal when GAME_MODE
	 * is 1, so the two must change together.
	 */
	public static final String TABLE_CHALLENGE = "t_chanllenge";
	public static final String TABLE_GUESS = "t_guess";

	public static final String NORMAL_ID = "_id";
	public static final String NORMAL_NAME = "player";
	public static final String NORMAL_SCORE = "score";

	public static final String CHALLENGE_ID = "_id";
	public static final String CHALLENGE_NAME = "player";
	public static final String CHALLENGE_SCORE = "score";

	public static final String GUESS_ID = "_id";
	public static final String GUESS_NAME = "player";
	public static final String GUESS_SCORE = "score";

	/**
	 * IF NOT EXISTS lets the statement run without failing when the file already has the table.
	 */
	public static final String CREATE_TABLE_NORMAL = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NORMAL
			+ " ("
			+ NORMAL_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ NORMAL_NAME
			+ " VARCHAR(10),"
			+ NORMAL_SCORE + " INTEGER" + ")";

	public static final String CREATE_TABLE_CHALLENGE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_CHALLENGE
			+ " ("
			+ CHALLENGE_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ CHALLENGE_NAME
			+ " VARCHAR(10),"
			+ CHALLENGE_SCORE + " INTEGER" + ")";
	public static final String CREATE_TABLE_GUESS = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_GUESS
			+ " ("
			+ GUESS_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ GUESS_NAME
			+ " VARCHAR(10),"
			+ GUESS_SCORE + " INTEGER" + ")";

	public DB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_NORMAL);
		db.execSQL(CREATE_TABLE_CHALLENGE);
		db.execSQL(CREATE_TABLE_GUESS);
	}

	/**
	 * Raising DATABASE_VERSION leads here, and because nothing runs, existing tables and rows stay
	 * as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// do nothing
	}
}
