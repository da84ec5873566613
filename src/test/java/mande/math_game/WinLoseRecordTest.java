/*
 * Drives the win and lose screens and the leaderboard through Robolectric, starting each game from
 * the menu with GameTestBase helpers. The game opens GameWin or GameLose for a result. Each test
 * takes that request, starts the screen with its intent, clicks through it, and hands the result
 * back to the game with returnResult. Screens and game share static ConfigConstant fields such as
 * LEVEL, GAME_SCORE, IS_PLAYING and IMG_NOT_NULL, so assertions read those fields directly. Scores
 * land in the t_normal, t_chanllenge and t_guess tables through DBUtils.
 */
package mande.math_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import mande.math_game.db.DBUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** The win and lose screens, and the leaderboard they feed. */
public class WinLoseRecordTest extends GameTestBase {

	@Test
	public void winNextLevelReturnsOneLevelUpWithScoreKept() throws Exception {
		NormalActivity game = startMode(R.id.imgb_mode_normal, NormalActivity.class);
		clearBoard(game);
		int score = ConfigConstant.GAME_SCORE;
		// The request the game made on a cleared board is kept, so the win screen runs with its
		// intent and its result can be given back later.
		ShadowActivity.IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
		GameWin win = start(GameWin.class, request.intent);
		win.findViewById(R.id.imgb_nextLevel).performClick();
		assertTrue(win.isFinishing());
		// The level rises as soon as the button is clicked, before the game has seen any result.
		assertEquals(2, ConfigConstant.LEVEL);
		// The board is rebuilt only when the game receives the result, so the cell count is
		// checked after this call.
		returnResult(game, request, win);
		// Level 2's diamond has 33 cells.
		assertEquals(33, ConfigConstant.IMG_NOT_NULL.size());
		assertEquals(score, ConfigConstant.GAME_SCORE);
		assertTrue(ConfigConstant.IS_PLAYING);
	}

	@Test
	public void winBackAsksThenReturnsToMenu() throws Exception {
		NormalActivity game = startMode(R.id.imgb_mode_normal, NormalActivity.class);
		clearBoard(game);
		GameWin win = start(GameWin.class, shadowOf(game).getNextStartedActivityForResult().intent);
		win.findViewById(R.id.imgb_loseBACK).performClick();
		// Answering no leaves the win screen open; answering yes to a second back press closes
		// both the win screen and the game, and resets score and level.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(win.isFinishing());
		pressBack(win);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(win.isFinishing());
		assertTrue(game.isFinishing());
		next(win, IndexActivity.class);
		assertEquals(0, ConfigConstant.GAME_SCORE);
		assertEquals(1, ConfigConstant.LEVEL);
	}

	@Test
	public void loseTopScoreRestartTakesNameThenLevelOne() throws Exception {
		NormalActivity game = startMode(R.id.imgb_mode_normal, NormalActivity.class);
		// Solving a target gives a score above zero, which makes restart ask for a name first.
		solveTarget(gameView(game));
		int score = ConfigConstant.GAME_SCORE;
		ShadowActivity.IntentForResult request = loseRequest(game);
		GameLose lose = start(GameLose.class, request.intent);
		assertEquals(lose.getString(R.string.scoreSum) + score, text(lose, R.id.txt_loseScore));

		lose.findViewById(R.id.imgb_restart).performClick();
		assertEquals(View.VISIBLE, lose.findViewById(R.id.ll_recordEnable).getVisibility());
		assertEquals(View.GONE, lose.findViewById(R.id.ll_lose).getVisibility());
		((EditText) lose.findViewById(R.id.etxt_recordName)).setText("  ");
		lose.findViewById(R.id.imgb_recordOK).performClick();
		assertEquals(View.VISIBLE, lose.findViewById(R.id.ll_lose).getVisibility());
		Cursor rows = DBUtils.getData("t_normal", "score");
		assertTrue(rows.moveToFirst());
		assertEquals(lose.getString(R.string.unknowPlayer), rows.getString(1));
		assertEquals(score, rows.getInt(2));
		rows.close();

		// With the record already taken, the same button now finishes the screen.
		lose.findViewById(R.id.imgb_restart).performClick();
		assertTrue(lose.isFinishing());
		assertEquals(1, ConfigConstant.LEVEL);
		assertEquals(0, ConfigConstant.GAME_SCORE);
		returnResult(game, request, lose);
		// Level 1 is back to 25 cells, where level 2 had 33.
		assertEquals(25, ConfigConstant.IMG_NOT_NULL.size());
	}

	@Test
	public void loseBackChecksTopTenThenAsks() throws Exception {
		// Challenge mode writes to t_chanllenge, the table name spelled as the code spells it.
		NormalActivity game = startMode(R.id.imgb_mode_challenge, NormalActivity.class);
		solveTarget(gameView(game));
		GameLose lose = start(GameLose.class, loseRequest(game).intent);
		// The first back press with a top-ten score opens name entry, not the dialog.
		pressBack(lose);
		assertEquals(View.VISIBLE, lose.findViewById(R.id.ll_recordEnable).getVisibility());
		((EditText) lose.findViewById(R.id.etxt_recordName)).setText("小明");
		lose.findViewById(R.id.imgb_recordOK).performClick();
		Cursor rows = DBUtils.getData("t_chanllenge", "score");
		assertTrue(rows.moveToFirst());
		assertEquals("小明", rows.getString(1));
		rows.close();

		// Once the record is saved, back asks for confirmation before leaving to the menu.
		pressBack(lose);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(lose.isFinishing());
		next(lose, IndexActivity.class);
	}

	@Test
	public void loseWithoutScoreRestartsStraightAway() throws Exception {
		NormalActivity game = startMode(R.id.imgb_mode_normal, NormalActivity.class);
		// No target is solved, so the score stays at zero and no name entry appears.
		GameLose lose = start(GameLose.class, loseRequest(game).intent);
		pressBack(lose);
		assertEquals(View.GONE, lose.findViewById(R.id.ll_recordEnable).getVisibility());
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(lose.isFinishing());
		lose.findViewById(R.id.imgb_restart).performClick();
		assertTrue(lose.isFinishing());
		// A result code of 0 is Activity.RESULT_CANCELED.
		assertEquals(0, shadowOf(lose).getResultCode());
	}

	@Test
	public void leaderboardTabsListEachTableHighestFirst() throws Exception {
		IndexActivity menu = launchMenu();
		// The scores go in out of order, so the listed order 300, 120, 80, 50 comes from sorting.
		for (int score : new int[] {50, 300, 120, 80}) {
			store("t_normal", "p" + score, score);
		}
		// One guess row leaves the challenge tab empty and the guess tab with one row.
		store("t_guess", "g", 70);
		menu.findViewById(R.id.imgb_record).performClick();
		RecordActivity record = next(menu, RecordActivity.class);
		ListView list = record.findViewById(R.id.lvwShowRecord);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(4, list.getAdapter().getCount());
		int red = record.getResources().getColor(R.color.red);
		String[] scores = {"300", "120", "80", "50"};
		for (int i = 0; i < 4; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(String.valueOf(i + 1), ((TextView) row.findViewById(R.id.txt_mingCi)).getText().toString());
			assertEquals(scores[i], ((TextView) row.findViewById(R.id.txt_score)).getText().toString());
			assertEquals("top three in red", i < 3, ((TextView) row.findViewById(R.id.txt_player)).getCurrentTextColor() == red);
		}

		// The normal tab's cursor is kept so the test can check it is closed after switching tabs.
		Cursor normalRows = record.cursor;
		record.findViewById(R.id.rbtn_challenge).performClick();
		assertTrue("a tab's rows are closed on leaving it", normalRows.isClosed());
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, record.findViewById(R.id.txt_noRecord).getVisibility());
		assertEquals(record.getString(R.string.noRecord), text(record, R.id.txt_noRecord));
		record.findViewById(R.id.rbtn_guess).performClick();
		assertEquals(1, list.getAdapter().getCount());

		record.findViewById(R.id.imgb_record_back).performClick();
		assertTrue(record.isFinishing());
	}

	@Test
	public void fullBoardTakesOnlyABetterScoreInPlaceOfTheLowest() throws Exception {
		launchMenu();
		// Ten rows from 10 to 100 fill the board.
		for (int score = 10; score <= 100; score += 10) {
			store("t_guess", "p" + score, score);
		}
		ConfigConstant.GAME_MODE = 2;
		ConfigConstant.GAME_SCORE = 10;
		// A score of 10 only ties the lowest entry, so it does not qualify.
		assertFalse("a tie with the lowest stays out", DBUtils.isShangBang("t_guess", "score"));
		ConfigConstant.GAME_SCORE = 55;
		assertTrue(DBUtils.isShangBang("t_guess", "score"));
		// 55 displaces 10, so the table stays at 10 rows with 20 last; sorted 100, 90, 80, 70, 60,
		// 55, the new row sits at index 5.
		store("t_guess", "new", 55);
		Cursor rows = DBUtils.getData("t_guess", "score");
		assertEquals(10, rows.getCount());
		assertTrue(rows.moveToLast());
		assertEquals(20, rows.getInt(2));
		assertTrue(rows.moveToPosition(5));
		assertEquals("new", rows.getString(1));
		rows.close();
		// A zero score never qualifies, even on a full board.
		ConfigConstant.GAME_SCORE = 0;
		assertFalse(DBUtils.isShangBang("t_guess", "score"));
	}

	private static void returnResult(NormalActivity game, ShadowActivity.IntentForResult request, android.app.Activity from) {
		// The screen's result code and intent go back to the game as its activity result.
		shadowOf(game).receiveResult(request.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	private static void store(String table, String player, int score) {
		ContentValues values = new ContentValues();
		values.put("player", player);
		values.put("score", score);
		// Rows go in through the same ranked insert whose ten-row limit the last test checks.
		DBUtils.insertOrUpdate_table(table, "_id", "score", values);
	}
}
