/*
 * Stand-in for the ad and points service's callback interface (com.waps), not the real SDK.
 */
package com.waps;

public interface UpdatePointsNotifier {
	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
