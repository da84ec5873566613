package mande.math_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.waps.AppConnect;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import mande.math_game.db.DBUtils;
import mande.math_game.view.GameView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the game the way a player does, from the launcher intent, and taps the board through
 * GameView's touch events. The app keeps its state in static fields, which outlive one test, so
 * each test starts from a fresh game and a closed database.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	private final List<ActivityController<?>> controllers = new ArrayList<>();

	@Before
	public void freshGame() {
		// Host configuration: Robolectric's MediaPlayer needs to know the length of each track.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ConfigConstant.RESET_GAME();
		DBUtils.dbClose();
		AppConnect.getInstance(RuntimeEnvironment.getApplication()).setPoints(0);
	}

	@After
	public void stopTimers() {
		// A game screen's countdown only stops in onPause.
		for (ActivityController<?> controller : controllers) {
			try {
				controller.pause();
			} catch (RuntimeException ignored) {
			}
		}
	}

	IndexActivity launchMenu() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("mande.math_game");
		assertNotNull(launch);
		assertEquals(IndexActivity.class.getName(), launch.getComponent().getClassName());
		return (IndexActivity) start(Class.forName(launch.getComponent().getClassName()), launch);
	}

	@SuppressWarnings("unchecked")
	<T extends Activity> T start(Class<?> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity((Class<T>) type, intent).setup();
		controllers.add(controller);
		return controller.get();
	}

	/** The controller of a started screen, to leave it and show it again. */
	ActivityController<?> controller(Activity activity) {
		return controllers.stream().filter(c -> c.get() == activity).findFirst().get();
	}

	/** Opens the screen that {@code from} started last, checking that it is the expected one. */
	<T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	/** Menu → play → the mode's button, as a player starts a game. */
	<T extends Activity> T startMode(int modeButton, Class<T> type) throws Exception {
		IndexActivity menu = launchMenu();
		menu.findViewById(R.id.imgb_play).performClick();
		menu.findViewById(modeButton).performClick();
		return next(menu, type);
	}

	static void clearBoard(Activity game) {
		GameView view = gameView(game);
		while (!ConfigConstant.IMG_NOT_NULL.isEmpty()) {
			solveTarget(view);
		}
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Lets the countdown run out and returns the lose screen's request. */
	static ShadowActivity.IntentForResult loseRequest(Activity game) throws Exception {
		timeOut();
		ShadowActivity.IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
		assertNotNull(request);
		assertEquals(GameLose.class.getName(), request.intent.getComponent().getClassName());
		return request;
	}

	/** Draws the whole game screen once; both props and both counts must lie wholly in the window. */
	static void drawAndCheckPropsFit(Activity game) {
		View window = drawWindow(game);
		for (int id : new int[] {R.id.imgb_stoptime, R.id.txt_stoptimeCounts, R.id.imgb_resettime, R.id.txt_resettimeCounts}) {
			View view = game.findViewById(id);
			int[] at = new int[2];
			view.getLocationInWindow(at);
			String name = game.getResources().getResourceEntryName(id);
			int width = view.getWidth(), height = view.getHeight();
			// Its own size when nothing bounds it: a squeezed view is smaller than that.
			view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			assertTrue(name + " shown whole", width >= view.getMeasuredWidth() && height >= view.getMeasuredHeight());
			assertTrue(name + " inside the window", at[0] >= 0 && at[1] >= 0
					&& at[0] + width <= window.getWidth() && at[1] + height <= window.getHeight());
		}
	}

	/** Draws the whole screen once and returns its window's view. */
	static View drawWindow(Activity game) {
		View window = game.getWindow().getDecorView();
		window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
		return window;
	}

	static GameView gameView(Activity game) {
		return (GameView) ((LinearLayout) game.findViewById(R.id.ll_gameView)).getChildAt(0);
	}

	/** Taps the middle of cell (indexX, indexY) where GameView draws it. */
	static void tap(GameView view, ImgForShow cell) {
		int half = ConfigConstant.IMG_SIZE / 2;
		touch(view, MotionEvent.ACTION_DOWN, cell.getImg_pointX() + half, cell.getImg_pointY() + half);
		touch(view, MotionEvent.ACTION_UP, cell.getImg_pointX() + half, cell.getImg_pointY() + half);
	}

	static void touch(GameView view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Cells still on the board whose numbers add up to the target. */
	static List<ImgForShow> cellsMakingTarget() {
		List<ImgForShow> cells = new ArrayList<>(ConfigConstant.IMG_NOT_NULL);
		List<ImgForShow> found = new ArrayList<>();
		if (!subset(cells, 0, ConfigConstant.NUMBER, found)) {
			throw new AssertionError("no cells make " + ConfigConstant.NUMBER);
		}
		return found;
	}

	private static boolean subset(List<ImgForShow> cells, int from, int rest, List<ImgForShow> found) {
		if (rest == 0) return true;
		for (int i = from; i < cells.size(); i++) {
			int num = cells.get(i).getImgWithNum().getNum();
			if (num <= rest) {
				found.add(cells.get(i));
				if (subset(cells, i + 1, rest - num, found)) return true;
				found.remove(found.size() - 1);
			}
		}
		return false;
	}

	static void solveTarget(GameView view) {
		for (ImgForShow cell : cellsMakingTarget()) {
			tap(view, cell);
		}
	}

	/** Answers the latest question dialog, e.g. with DialogInterface.BUTTON_POSITIVE. */
	static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main thread's messages for a while, so that timer and worker threads reach it. */
	static void idleFor(long millis) throws InterruptedException {
		idleUntil(() -> false, millis);
	}

	static void idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			idle();
			Thread.sleep(20);
		}
		idle();
	}

	/** Lets the countdown run out, which opens the lose screen. */
	static void timeOut() throws InterruptedException {
		ConfigConstant.GAMETIME_CURRENT = 1;
		idleUntil(() -> ConfigConstant.GAMETIME_CURRENT <= 0, 5000);
	}
}
