/*
 * Launches the menu from the launcher intent and clicks through its panels: main, mode, settings
 * and help, which show and hide by visibility. The two sound checkboxes write both to MySound's
 * private static flags, read here by reflection, and to the SETTING preferences, so a later launch
 * shows the same state. The tests also cover the exit question on back and the exit button, and
 * the three service buttons, each counted by its toast.
 */
package mande.math_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The main menu and what it reaches without a game. */
public class MenuTest extends GameTestBase {

	/** The way Android starts the app: the launcher intent opens the menu. */
	@Test
	public void launcherOpensMenuWithOnlyMainPanel() throws Exception {
		IndexActivity menu = launchMenu();
		// A new launch shows only the main panel, with both sound boxes checked.
		assertEquals(View.VISIBLE, menu.findViewById(R.id.ll_index_index).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.ll_index_mode).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.ll_index_gamesetting).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.fl_help).getVisibility());
		assertTrue(((CheckBox) menu.findViewById(R.id.chk_sound_bg)).isChecked());
		assertTrue(((CheckBox) menu.findViewById(R.id.chk_sound_click)).isChecked());
	}

	@Test
	public void settingsApplyPersistAndShowOnNextStart() throws Exception {
		IndexActivity menu = launchMenu();
		menu.findViewById(R.id.imgb_setting).performClick();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.ll_index_gamesetting).getVisibility());
		// Each click unchecks a box. The change turns off the matching flag at once and writes
		// false to preferences.
		menu.findViewById(R.id.chk_sound_bg).performClick();
		menu.findViewById(R.id.chk_sound_click).performClick();

		assertFalse(soundFlag("isMusicEnable"));
		assertFalse(soundFlag("isSoundEnable"));
		SharedPreferences prefs = menu.getSharedPreferences(ConfigConstant.SETTING, 0);
		// The default of true makes this check fail if the key was never written.
		assertFalse(prefs.getBoolean(ConfigConstant.MUSIC_ENABLE, true));
		assertFalse(prefs.getBoolean(ConfigConstant.SOUND_ENABLE, true));

		menu.findViewById(R.id.imgb_gamesetting_back).performClick();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.ll_index_index).getVisibility());

		// The second launch reads the stored values back into the boxes and into MySound.
		IndexActivity again = launchMenu();
		assertFalse(((CheckBox) again.findViewById(R.id.chk_sound_bg)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.chk_sound_click)).isChecked());
		assertFalse(soundFlag("isMusicEnable"));
	}

	@Test
	public void helpShowsTextAndBackReturns() throws Exception {
		IndexActivity menu = launchMenu();
		menu.findViewById(R.id.imgb_help).performClick();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.fl_help).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.ll_index_index).getVisibility());
		String help = ((TextView) menu.findViewById(R.id.txt_help)).getText().toString();
		// The help text must start with its heading and must not show a br tag as literal text.
		assertTrue(help, help.startsWith("游戏基本规则"));
		assertFalse(help.contains("<br>"));

		// Back on the help panel returns to the main panel rather than leaving the menu.
		pressBack(menu);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.ll_index_index).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.fl_help).getVisibility());

		menu.findViewById(R.id.imgb_help).performClick();
		menu.findViewById(R.id.imgb_helpBack).performClick();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.ll_index_index).getVisibility());
	}

	@Test
	public void backOnMainPanelAsksBeforeExit() throws Exception {
		IndexActivity menu = launchMenu();
		menu.findViewById(R.id.imgb_play).performClick();
		menu.findViewById(R.id.imgb_mode_normal).performClick();
		NormalActivity game = next(menu, NormalActivity.class);
		// The mode panel is open here, so the first back returns to the main panel and only the
		// second back asks the question.
		pressBack(menu);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.ll_index_index).getVisibility());
		pressBack(menu);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(menu.getString(R.string.index_exit_msg),
				shadowOf(ask).getMessage().toString());
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(menu.isFinishing());

		// The exit button asks the same question. Confirming finishes the menu and the game screen
		// that was started from it.
		menu.findViewById(R.id.imgb_exit).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(menu.isFinishing());
		assertTrue(game.isFinishing());
	}

	@Test
	public void serviceExtrasRunThroughStandIn() throws Exception {
		IndexActivity menu = launchMenu();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.imgb_myApp).getVisibility());
		// Each of the three service buttons shows one toast within the 3 s idled, and the last one
		// shows toast_showLong.
		menu.findViewById(R.id.imgb_myApp).performClick();
		menu.findViewById(R.id.imgb_fackback).performClick();
		menu.findViewById(R.id.imgb_otherAPP).performClick();
		idleFor(3000);
		assertEquals(3, ShadowToast.shownToastCount());
		assertEquals(menu.getString(R.string.toast_showLong), ShadowToast.getTextOfLatestToast());
	}

	private static boolean soundFlag(String name) throws Exception {
		// getBoolean(null) works because the flag is a static field; setAccessible lets the test
		// read it although it is private.
		java.lang.reflect.Field field = MySound.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.getBoolean(null);
	}
}
