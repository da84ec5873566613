package mande.math_game;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every registered screen so that the game can close them all at once: exit() closes the
 * whole game, finishAllActivityWithoutIndex() returns to the menu.
 */
public class ExitActivity {
	public static Activity indexActivity;

	private static ExitActivity instance;

	private List<Activity> activities = new ArrayList<Activity>();

	public static synchronized ExitActivity getInstance() {
		if (instance == null) {
			instance = new ExitActivity();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}

	public void finishAllActivityWithoutIndex() {
		List<Activity> finished = new ArrayList<Activity>();
		for (Activity activity : activities) {
			if (activity != indexActivity) {
				activity.finish();
				finished.add(activity);
			}
		}
		activities.removeAll(finished);
	}
}
