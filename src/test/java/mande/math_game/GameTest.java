/*
 * Plays the game screens the way a player does, starting each one from the menu through
 * GameTestBase.startMode and tapping cells whose numbers add up to the target. The checks read the
 * game's static state in ConfigConstant: score, rating, combo count, board contents, the running
 * sum and the countdown. Normal and challenge modes run in NormalActivity and guess mode runs in
 * MainActivity. Tests under the PHONE qualifiers render natively, so they can check that the props
 * fit on screen and that drawn pixels have the expected colours. A test that shortens a timing
 * static puts it back in a finally block, because the statics outlive the test.
 */
package mande.math_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.List;

import mande.math_game.view.GameView;
import mande.math_game.view.GuessBar;
import mande.math_game.view.ShowTheNumber;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The three modes on the number grid, and the props used in play. */
public class GameTest extends GameTestBase {
	/** The most common phone screen, 720x1280 px. */
	private static final String PHONE = "w360dp-h640dp-xhdpi";

	@Test
	@Config(qualifiers = PHONE)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void normalModeScoresExactSumAndPicksNewTarget() throws Exception {
		// startMode launches the menu from the launcher intent, clicks play and then the mode
		// button, and starts the activity the menu asked for.
		NormalActivity game = startMode(R.id.imgb_mode_normal, NormalActivity.class);
		drawAndCheckPropsFit(game);
		GameView view = gameView(game);
		// A new level fills all 25 cells of the board, and normal mode's time bar has a maximum of
		// 100.
		assertEquals(25, ConfigConstant.IMG_NOT_NULL.size());
		assertEquals(100, ((ProgressBar) game.findViewById(R.id.prTime)).getMax());
		// The target is read before solving, because solving picks a new one; NUMBER_LAST must
		// later hold this value.
		int target = ConfigConstant.NUMBER;
		assertTrue(target >= 10);
		// ShowTheNumber is the first child of llShowScreen; pixels counts the pixels of exactly
		// that colour in its show.size square, so any count above zero means the target's digits
		// were drawn.
		ShowTheNumber show = (ShowTheNumber) ((LinearLayout) game.findViewById(R.id.llShowScreen)).getChildAt(0);
		assertTrue("target digits on the board", pixels(show, show.size, show.size, 0xFFE06010) > 0);

		// Both this call and solveTarget run the same deterministic subset search over the same
		// unchanged IMG_NOT_NULL, so this list is exactly the set of cells solveTarget taps.
		List<ImgForShow> cells = cellsMakingTarget();
		solveTarget(view);
		// A quick answer is perfect: base 50 x cells x 4 x combo 1 x level 1.
		assertEquals(200 * cells.size(), ConfigConstant.GAME_SCORE);
		// The first quick sum gets rating 4 and starts the combo counter (doubleHit) at 1.
		assertEquals(4, view.getGameControl().rating);
		assertEquals(1, view.getGameControl().doubleHit);
		// Each used cell's slot in the grid array becomes null, and the cell leaves IMG_NOT_NULL.
		for (ImgForShow cell : cells) {
			assertNull(view.getGameControl().getImgForShows()[cell.getIndexX()][cell.getIndexY()]);
		}
		assertEquals(25 - cells.size(), ConfigConstant.IMG_NOT_NULL.size());
		assertEquals(target, ConfigConstant.NUMBER_LAST);
		// The running sum goes back to zero once the target is met.
		assertEquals(0, ConfigConstant.SUM);

		int score = ConfigConstant.GAME_SCORE;
		List<ImgForShow> second = cellsMakingTarget();
		solveTarget(view);
		assertEquals(2, view.getGameControl().doubleHit);
		// The second quick sum raises doubleHit to 2, which doubles the points per cell to 50 x 4
		// x 2 = 400; for example, 3 cells add 1200.
		assertEquals(score + 400 * second.size(), ConfigConstant.GAME_SCORE);
	}

	@Test
	public void tapsOverTargetClearAndSecondTapDeselects() throws Exception {
		NormalActivity game = startMode(R.id.imgb_mode_normal, NormalActivity.class);
		GameView view = gameView(game);
		ImgForShow first = ConfigConstant.IMG_NOT_NULL.get(0);
		// The lower part of a drawn cell belongs to that cell, not to the row below.
		int x = first.getImg_pointX() + ConfigConstant.IMG_SIZE / 2;
		int y = first.getImg_pointY() + ConfigConstant.IMG_SIZE * 3 / 4;
		// Only ACTION_DOWN is sent here, so the cell is selected on the down event, and SUM equals
		// its number at once.
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		assertTrue(first.isImgSelect());
		assertEquals(first.getImgWithNum().getNum(), ConfigConstant.SUM);
		// Tapping a cell that is already selected deselects it and takes its number back out of
		// SUM.
		tap(view, first);
		assertFalse(first.isImgSelect());
		assertEquals(0, ConfigConstant.SUM);

		int sum = 0;
		// The loop walks a copy of the board, and it skips any cell that would make the sum
		// exactly equal the target. So no sum is ever completed, and the loop ends by
		// overshooting. For example, with target 12 and cells 5, 4, 6: the sums run 5, 9, 15, and
		// the loop breaks at 15. A 3 met after the 9 would be skipped.
		for (ImgForShow cell : ConfigConstant.IMG_NOT_NULL.toArray(new ImgForShow[0])) {
			int num = cell.getImgWithNum().getNum();
			if (sum + num == ConfigConstant.NUMBER) continue;
			tap(view, cell);
			sum += num;
			if (sum > ConfigConstant.NUMBER) break;
			// This check runs only while the sum is still under the target, because going over
			// clears every selection.
			assertTrue(cell.isImgSelect());
		}
		// An overshoot resets SUM, empties the selected list and unselects every cell, but it
		// removes no cells and scores nothing.
		assertEquals(0, ConfigConstant.SUM);
		assertTrue(ConfigConstant.IMG_HAD_SELECTEDS.isEmpty());
		for (ImgForShow cell : ConfigConstant.IMG_NOT_NULL) {
			assertFalse(cell.isImgSelect());
		}
		assertEquals(25, ConfigConstant.IMG_NOT_NULL.size());
		assertEquals(0, ConfigConstant.GAME_SCORE);
	}

	@Test
	public void clearingBoardOpensWin() throws Exception {
		NormalActivity game = startMode(R.id.imgb_mode_normal, NormalActivity.class);
		// clearBoard keeps solving targets until IMG_NOT_NULL is empty; the emptied board then
		// starts GameWin for a result with request code 0.
		clearBoard(game);
		ShadowActivity.IntentForResult win = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(GameWin.class.getName(), win.intent.getComponent().getClassName());
		assertEquals(0, win.requestCode);
	}

	@Test
	public void countdownReachingZeroOpensLose() throws Exception {
		NormalActivity next = startMode(R.id.imgb_mode_normal, NormalActivity.class);
		// loseRequest sets the time to 1 and idles until the countdown reaches 0, for at most 5 s,
		// and then expects GameLose to have been started for a result.
		loseRequest(next);
		assertEquals("0", text(next, R.id.txt_timeShow));
		assertFalse(ConfigConstant.IS_PLAYING);
	}

	@Test
	@Config(qualifiers = PHONE)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void challengeCorrectSumAddsTenSecondsUpToFifteen() throws Exception {
		NormalActivity game = startMode(R.id.imgb_mode_challenge, NormalActivity.class);
		drawAndCheckPropsFit(game);
		// The rating box is 40 dp tall: 80 px at 320 dpi.
		assertEquals(80, game.findViewById(R.id.llRating).getLayoutParams().height);
		assertEquals(15, ((ProgressBar) game.findViewById(R.id.prTime)).getMax());
		ConfigConstant.GAMETIME_CURRENT = 3;
		solveTarget(gameView(game));
		// A correct sum adds 10 seconds, so 3 becomes 13; the next one would give 23 but is capped
		// at the maximum, so the label shows 15.
		assertEquals("13", text(game, R.id.txt_timeShow));
		solveTarget(gameView(game));
		assertEquals("15", text(game, R.id.txt_timeShow));
	}

	@Test
	@Config(qualifiers = PHONE)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void guessHidesTargetRefillsTimeAndShowsFoundNumber() throws Exception {
		MainActivity game = startMode(R.id.imgb_mode_guess, MainActivity.class);
		drawAndCheckPropsFit(game);
		// Guess mode has no target panel; the target is hidden and only a found number is shown
		// afterwards.
		assertNull(game.findViewById(R.id.llShowScreen));
		GuessBar bar = (GuessBar) ((LinearLayout) game.findViewById(R.id.llGuess)).getChildAt(0);
		// inSlot is an eighth of a number square's size, so centre lies just inside the square in
		// the bar's middle slot; before any find, that pixel has the first colour.
		int inSlot = ConfigConstant.GUESS_IMG_NUM_BG_SIZE / 8;
		int[] centre = {ConfigConstant.GUESS_IMG_MID_X + inSlot, ConfigConstant.GUESS_IMG_BLANK + inSlot};
		assertEquals(0xFFFFD700, pixel(bar, centre));

		ConfigConstant.GAMETIME_CURRENT = 4;
		int target = ConfigConstant.NUMBER;
		solveTarget(gameView(game));
		// A correct sum in guess mode refills the time from 4 up to 15.
		assertEquals("15", text(game, R.id.txt_timeShow));
		assertEquals(target, ConfigConstant.NUMBER_LAST);
		// No idle() runs between these sleeps, so the bar's change appears without the main looper
		// running its queued messages.
		Thread.sleep(300);
		assertEquals("found number's square in the centre", 0xFF4682B4, pixel(bar, centre));
		Thread.sleep(2500);
		// GUESS_IMG_AND_BLANK is one square plus its gap, so this point is the same spot in the
		// slot to the left.
		int[] left = {centre[0] - ConfigConstant.GUESS_IMG_AND_BLANK, centre[1]};
		assertEquals("it slid one place left", 0xFF4682B4, pixel(bar, left));
		assertEquals(0xFFFFD700, pixel(bar, centre));
	}

	@Test
	public void propsPauseAndRefillTimeUntilUsedUp() throws Exception {
		NormalActivity game = startMode(R.id.imgb_mode_normal, NormalActivity.class);
		// Each prop starts with two uses; the count shown comes from the PROP preferences.
		assertEquals("2", text(game, R.id.txt_stoptimeCounts));
		game.findViewById(R.id.imgb_stoptime).performClick();
		idle();
		assertEquals("1", text(game, R.id.txt_stoptimeCounts));
		// Using the prop lowers both the label and the stored PROP_STOPTIME count, here from 2 to
		// 1.
		assertEquals(1, game.getSharedPreferences(ConfigConstant.PROP, 0).getInt(ConfigConstant.PROP_STOPTIME, -1));
		assertEquals(game.getString(R.string.prop_stopTime_msg1), ShadowToast.getTextOfLatestToast());
		Thread.sleep(200);
		idle();
		int time = ConfigConstant.GAMETIME_CURRENT;
		// The stop runs for GAMETIME_STOP_LAST, which is longer than the 1.5 s idled here, so the
		// time must not change.
		idleFor(1500);
		assertEquals("paused", time, ConfigConstant.GAMETIME_CURRENT);

		ConfigConstant.GAMETIME_CURRENT = 40;
		game.findViewById(R.id.imgb_resettime).performClick();
		// The reset prop refills the countdown from 40 to 100, the normal-mode maximum.
		assertEquals("100", text(game, R.id.txt_timeShow));
		// The image beside the reset button also spends a use, so the second use leaves 0 stored.
		game.findViewById(R.id.imgv_resettime).performClick();
		assertEquals(0, game.getSharedPreferences(ConfigConstant.PROP, 0).getInt(ConfigConstant.PROP_RESETTIME, -1));
		ConfigConstant.GAMETIME_CURRENT = 40;
		// With no uses left, a click leaves the time at 40 and shows the "used up" toast that the
		// code writes as a literal.
		game.findViewById(R.id.txt_resettimeCounts).performClick();
		assertEquals(40, ConfigConstant.GAMETIME_CURRENT);
		assertEquals("0", text(game, R.id.txt_resettimeCounts));
		assertEquals("时间重置的道具已经用完了！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void stopPropHoldsCountdownWhenLeftAndShownAgain() throws Exception {
		stopPropHoldsCountdown(startMode(R.id.imgb_mode_normal, NormalActivity.class));
	}

	@Test
	public void guessStopPropHoldsCountdownWhenLeftAndShownAgain() throws Exception {
		stopPropHoldsCountdown(startMode(R.id.imgb_mode_guess, MainActivity.class));
	}

	/** Leaves and shows the screen within a one-second stop, then leaves it until the stop ends. */
	private void stopPropHoldsCountdown(Activity game) throws Exception {
		ActivityController<?> host = controller(game);
		// The stop is shortened to 1 s so that it ends during the test. The finally block puts
		// back 10000 so that later tests see that value.
		ConfigConstant.GAMETIME_STOP_LAST = 1000;
		try {
			game.findViewById(R.id.imgb_stoptime).performClick();
			idleFor(200);
			int time = ConfigConstant.GAMETIME_CURRENT;
			// Leaving and showing the screen again within the stop must not restart the countdown
			// early.
			host.pause();
			host.resume();
			idleFor(200);
			assertEquals("still stopped when shown again", time, ConfigConstant.GAMETIME_CURRENT);
			// The stop runs out while the screen is left, and the countdown still must not tick
			// until the screen is shown again.
			host.pause();
			idleFor(2000);
			assertEquals("no ticks while left", time, ConfigConstant.GAMETIME_CURRENT);
			host.resume();
			idleFor(300);
			// Once the screen is shown again, one tick arrives within 300 ms.
			assertEquals("ticks again when shown", time - 1, ConfigConstant.GAMETIME_CURRENT);
		} finally {
			ConfigConstant.GAMETIME_STOP_LAST = 10000;
		}
	}

	@Test
	public void resumeKeepsGameStartedFromExtras() throws Exception {
		// GAME_MODE is set and the per-level state reset by hand, because this game starts
		// MainActivity straight from a gameLevel extra rather than through the menu.
		ConfigConstant.GAME_MODE = 2;
		ConfigConstant.RESET_PER_LEVEL_START();
		MainActivity game = start(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("gameLevel", 1));
		solveTarget(gameView(game));
		int left = ConfigConstant.IMG_NOT_NULL.size();
		assertTrue(left < 25);
		// Leaving and showing the screen again must keep the partly cleared board rather than
		// dealing a new level.
		controller(game).pause().resume();
		assertEquals(left, ConfigConstant.IMG_NOT_NULL.size());
	}

	/** 720 px at mdpi makes each cell 80 px, the size the number drawables decode at. */
	@Test
	@Config(qualifiers = "w720dp-h1280dp-mdpi")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void drawablesAlreadyAtCellSizeStayDrawable() throws Exception {
		NormalActivity game = startMode(R.id.imgb_mode_normal, NormalActivity.class);
		// At 720 px and mdpi each cell is 80 px, so the decoded bitmaps need no rescaling.
		assertEquals(80, ConfigConstant.IMG_SIZE);
		for (ImgForShow cell : ConfigConstant.IMG_NOT_NULL) {
			// No cell's bitmap may be recycled, because drawing a recycled bitmap on a Canvas
			// throws.
			assertFalse(cell.getImgWithNum().getBitmap().isRecycled());
		}
		drawWindow(game);
	}

	@Test
	public void backAsksAndOkResetsGame() throws Exception {
		NormalActivity game = startMode(R.id.imgb_mode_normal, NormalActivity.class);
		solveTarget(gameView(game));
		pressBack(game);
		// Cancelling the dialog keeps the game and its score.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(game.isFinishing());
		assertTrue(ConfigConstant.GAME_SCORE > 0);
		pressBack(game);
		// Confirming finishes the screen, sets the score to 0 and stops play.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(game.isFinishing());
		assertEquals(0, ConfigConstant.GAME_SCORE);
		assertFalse(ConfigConstant.IS_PLAYING);
	}

	private static int pixel(GuessBar bar, int[] at) {
		// A new bitmap of screen width and GUESS_IMG_BG_HEIGHT is drawn on each call, so each
		// reading shows the bar as it is at that moment.
		Bitmap shot = Bitmap.createBitmap(ConfigConstant.SCREEN_WIDTH, ConfigConstant.GUESS_IMG_BG_HEIGHT, Bitmap.Config.ARGB_8888);
		bar.draw(new Canvas(shot));
		return shot.getPixel(at[0], at[1]);
	}

	private static int pixels(View view, int width, int height, int color) {
		Bitmap shot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		int count = 0;
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				// Only exact ARGB matches are counted, so pixels that are blended at the edges of
				// shapes are left out.
				if (shot.getPixel(x, y) == color) count++;
			}
		}
		return count;
	}
}
