/*
 * Opens the prop shop from the menu's play panel and buys props with points set through
 * AppConnect.setPoints, which each test starts at 0. A purchase goes through a dialog whose OK
 * button is hidden when the points fall short. Bought counts are stored where a game screen later
 * reads them. The same point checks cover the lose screen's continue and the win screen's ad
 * removal, and the results are read from labels, toasts and dialog views.
 */
package mande.math_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.waps.AppConnect;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The prop shop, and the points paths of the win and lose screens, against the stand-in. */
public class PropShopTest extends GameTestBase {

	@Test
	public void shopChangesQuantityRefusesNoneAndNeedsEnoughPoints() throws Exception {
		PropActivity shop = openShop();
		// A new shop shows zero points and two uses of each prop.
		assertEquals("您目前拥有0张达人卡", text(shop, R.id.txt_propShowPoints));
		assertEquals("2", text(shop, R.id.txt_stopTimeCounts));
		assertEquals("2", text(shop, R.id.txt_resetTimeCounts));

		// The left arrow lowers the stop-time quantity to 0, and buying 0 gives the error toast.
		shop.findViewById(R.id.imgb_addStopTimeLeft).performClick();
		assertEquals("0", text(shop, R.id.etxt_buyStopTimeCounts));
		shop.findViewById(R.id.imgb_buyStopTime).performClick();
		assertEquals(shop.getString(R.string.prop_buyErr), ShadowToast.getTextOfLatestToast());
		((EditText) shop.findViewById(R.id.etxt_buyResetTimeCounts)).setText("");
		shop.findViewById(R.id.imgb_buyResetTime).performClick();
		assertEquals(2, ShadowToast.shownToastCount());

		shop.findViewById(R.id.imgb_addResetTimeRight).performClick();
		shop.findViewById(R.id.imgb_addResetTimeRight).performClick();
		shop.findViewById(R.id.imgb_buyResetTime).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The price in the dialog includes 30 cards. With 0 points the OK button is hidden, and NO
		// closes the dialog without changing what the player owns.
		assertTrue(dialogText(dialog, R.id.txt_adPointSpendContent).contains("30张"));
		assertEquals(View.GONE, dialog.findViewById(R.id.btn_dialogOK).getVisibility());
		dialog.findViewById(R.id.btn_dialogNO).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("2", text(shop, R.id.txt_resetTimeCounts));
	}

	@Test
	public void enoughPointsBuyPropsThatTheGameThenHas() throws Exception {
		AppConnect.getInstance(null).setPoints(100);
		PropActivity shop = openShop();
		for (int i = 0; i < 3; i++) {
			// Three clicks on the right arrow ask for three stop-time uses.
			shop.findViewById(R.id.imgb_addStopTimeRight).performClick();
		}
		shop.findViewById(R.id.imgb_buyStopTime).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_dialogOK).performClick();
		idle();
		// Three uses cost 30 of the 100 points, which leaves 70, and raise the stop count from 2
		// to 5; the reset count is unchanged.
		assertEquals("您目前拥有70张达人卡", text(shop, R.id.txt_propShowPoints));
		assertEquals("5", text(shop, R.id.txt_stopTimeCounts));
		assertEquals("2", text(shop, R.id.txt_resetTimeCounts));

		NormalActivity game = startMode(R.id.imgb_mode_normal, NormalActivity.class);
		// A game started afterwards reads the bought count.
		assertEquals("5", text(game, R.id.txt_stoptimeCounts));
	}

	@Test
	public void loseContinueNeedsPointsAndKeepsLevelAndScore() throws Exception {
		NormalActivity game = startMode(R.id.imgb_mode_normal, NormalActivity.class);
		// Solving one target first gives a nonzero score, so the test can tell whether continuing
		// keeps it.
		solveTarget(gameView(game));
		int score = ConfigConstant.GAME_SCORE;
		ShadowActivity.IntentForResult request = loseRequest(game);
		GameLose lose = start(GameLose.class, request.intent);
		lose.findViewById(R.id.imgb_continue).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// With no points, continuing is offered without an OK button.
		assertEquals(View.GONE, dialog.findViewById(R.id.btn_dialogOK).getVisibility());
		dialog.findViewById(R.id.btn_dialogNO).performClick();

		AppConnect.getInstance(lose).setPoints(20);
		// The points are fetched again for the lose screen, so its next continue sees 20.
		AppConnect.getInstance(lose).getPoints(lose);
		lose.findViewById(R.id.imgb_continue).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialogOK).performClick();
		assertTrue(lose.isFinishing());
		// The result is passed back to the game by hand, and the game then restarts the same level
		// with the same score, a full board and full time.
		shadowOf(game).receiveResult(request.intent, shadowOf(lose).getResultCode(), shadowOf(lose).getResultIntent());
		assertEquals(1, ConfigConstant.LEVEL);
		assertEquals(score, ConfigConstant.GAME_SCORE);
		assertEquals(25, ConfigConstant.IMG_NOT_NULL.size());
		assertEquals(ConfigConstant.GAMETIME_MAX, ConfigConstant.GAMETIME_CURRENT);
	}

	@Test
	public void removingAdsHidesThemOnWinAndTheScreensAfter() throws Exception {
		AppConnect.getInstance(null).setPoints(40);
		NormalActivity game = startMode(R.id.imgb_mode_normal, NormalActivity.class);
		clearBoard(game);
		// Clearing the board reaches the win screen, which shows the remove-ads button when the
		// player has 40 points.
		GameWin win = start(GameWin.class, shadowOf(game).getNextStartedActivityForResult().intent);
		assertEquals(View.VISIBLE, win.findViewById(R.id.imgb_delAD_win).getVisibility());
		win.findViewById(R.id.imgb_delAD_win).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialogText(dialog, R.id.txt_adPointSpendContent).contains("40张"));
		dialog.findViewById(R.id.btn_dialogOK).performClick();
		// Paying 40 cards hides the ad area and the button itself.
		assertEquals(View.GONE, win.findViewById(R.id.AdLinearLayout).getVisibility());
		assertEquals(View.GONE, win.findViewById(R.id.imgb_delAD_win).getVisibility());

		GameLose lose = start(GameLose.class, new Intent(game, GameLose.class));
		// A lose screen opened later also starts with ads off and hides its own remove button, so
		// the choice carries over between screens.
		assertFalse(lose.isShowAD);
		assertEquals(View.GONE, lose.findViewById(R.id.imgb_delAD_lose).getVisibility());
	}

	private PropActivity openShop() throws Exception {
		IndexActivity menu = launchMenu();
		menu.findViewById(R.id.imgb_play).performClick();
		// The shop is reached from the play panel, like the game modes, and next checks that
		// PropActivity is what the menu started.
		menu.findViewById(R.id.imgb_prop).performClick();
		return next(menu, PropActivity.class);
	}

	private static String dialogText(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
