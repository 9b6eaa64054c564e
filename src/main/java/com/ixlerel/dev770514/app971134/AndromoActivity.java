package com.ixlerel.dev770514.app971134;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import java.util.Locale;

/**
 * Base of the gallery screens: applies a detail screen's style, sets the content view, shows the up
 * arrow where the parent is reachable and takes it to the parent screen.
 */
public abstract class AndromoActivity extends AppCompatActivity {

	/**
	 * Tells whether the application's theme is of a kind, by its name.
	 */
	public static class ThemeChecker {
		public boolean hasTheme(Context context, String name) {
			int theme = context.getApplicationInfo().theme;
			return theme != 0 && context.getResources().getResourceEntryName(theme).toLowerCase(Locale.ROOT)
					.contains(name.toLowerCase(Locale.ROOT));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (isDetailActivity()) {
			getTheme().applyStyle(getDetailOverridesResId(), true);
		}
		super.onCreate(savedInstanceState);
		setContentView();
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != android.R.id.home) {
			return super.onOptionsItemSelected(item);
		}
		// Up goes to the first parent screen that exists; without one it goes back.
		for (String className : getParentClassNamesArray()) {
			try {
				startActivity(new Intent(this, Class.forName(className)).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				finish();
				return true;
			} catch (ClassNotFoundException e) {
				// try the next one
			}
		}
		onBackPressed();
		return true;
	}

	protected void setToolbarTitle(int resId) {
		setTitle(resId);
	}

	protected int getDetailOverridesResId() {
		// Fixed for this build: its detail screens have no header image.
		return R.style.DetailOverrides_UnpinnedNoImage;
	}

	/**
	 * Called when a delayed ad may be loaded.
	 */
	public void onDelayedAdLoad() {
	}

	protected abstract void setContentView();

	protected abstract String getActivityTitleForAnalytics();

	protected abstract String getActivityTypeForAnalytics();

	protected abstract boolean getHandleCustomWindowColor();

	protected abstract String[] getParentClassNamesArray();

	protected abstract boolean isDetailActivity();

	protected abstract boolean isParentReachable();

	protected abstract boolean isToolbarEnabled();
}
