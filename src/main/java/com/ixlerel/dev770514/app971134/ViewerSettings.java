package com.ixlerel.dev770514.app971134;

import android.content.Context;

import java.io.Serializable;

/**
 * What a photo page needs from its screen: how long the caption fades take.
 */
public final class ViewerSettings implements Serializable {
	final long captionFadeMillis;

	private ViewerSettings(long captionFadeMillis) {
		this.captionFadeMillis = captionFadeMillis;
	}

	public static ViewerSettings from(Context context) {
		return new ViewerSettings(context.getResources().getInteger(android.R.integer.config_shortAnimTime));
	}
}
