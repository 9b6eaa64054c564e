// Stand-in for the ad network's configuration, which this build does not have: it names the banner
// slot that AdLoader (also a stand-in) is asked to fill.
package com.ixlerel.dev770514.app971134;

public final class AdConfig {
	private AdConfig() {
	}

	public static final class AdIds {
		public static final String CONTENT = "content";

		private AdIds() {
		}
	}
}
