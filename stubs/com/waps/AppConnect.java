/*
 * Stand-in for the ad and points service (com.waps), not the real SDK. It keeps a local points
 * balance that starts unpaid at 0; only a test's own call to setPoints gives it more. The offers
 * wall, more-apps list and feedback open nothing.
 */
package com.waps;

import android.content.Context;

public class AppConnect {
	private static final String CURRENCY = "达人卡";

	private static AppConnect instance;

	private int points;

	public static synchronized AppConnect getInstance(Context context) {
		if (instance == null) {
			instance = new AppConnect();
		}
		return instance;
	}

	/** For tests only: the balance that later calls report. */
	public void setPoints(int points) {
		this.points = points;
	}

	public void getPoints(UpdatePointsNotifier notifier) {
		notifier.getUpdatePoints(CURRENCY, points);
	}

	public void spendPoints(int amount, UpdatePointsNotifier notifier) {
		if (amount > points) {
			notifier.getUpdatePointsFailed("not enough " + CURRENCY);
			return;
		}
		points -= amount;
		notifier.getUpdatePoints(CURRENCY, points);
	}

	public void showOffers(Context context) {
	}

	public void showMore(Context context) {
	}

	public void showFeedback() {
	}

	/** Nothing is held open, so there is nothing to close. */
	@Override
	public void finalize() {
	}
}
