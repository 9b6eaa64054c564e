// Stand-in for the ad network's banner loader, which this build does not have: it shows no ad and
// leaves the banner slot empty.
package com.ixlerel.dev770514.app971134;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdLoader {
	private AdLoader() {
	}

	public static void loadAd(Activity activity, LinearLayout adLayout, String adId) {
	}
}
