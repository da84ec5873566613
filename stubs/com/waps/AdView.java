/*
 * Stand-in for the ad and points service's banner (com.waps), not the real SDK: it shows no ad.
 */
package com.waps;

import android.content.Context;
import android.widget.LinearLayout;

public class AdView {
	public AdView(Context context, LinearLayout container) {
	}

	/** No ad network is reached, so the container stays as it is. */
	public void DisplayAd() {
	}
}
