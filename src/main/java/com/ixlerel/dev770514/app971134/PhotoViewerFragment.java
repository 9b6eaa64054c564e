package com.ixlerel.dev770514.app971134;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

/**
 * One page of a gallery: a photo from the assets with its title and caption.
 */
public class PhotoViewerFragment extends Fragment {
	private static final String ARG_ASSET_PATH = "assetPath";
	private static final String ARG_TITLE = "title";
	private static final String ARG_CAPTION = "caption";
	private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";
	private static final String ARG_SETTINGS = "settings";

	public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionsVisible,
			ViewerSettings settings) {
		Bundle args = new Bundle();
		args.putString(ARG_ASSET_PATH, assetPath);
		args.putString(ARG_TITLE, title);
		args.putString(ARG_CAPTION, caption);
		args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
		args.putSerializable(ARG_SETTINGS, settings);
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
		ImageView photo = (ImageView) view.findViewById(R.id.photo);
		try {
			InputStream stream = getActivity().getAssets().open(getArguments().getString(ARG_ASSET_PATH));
			try {
				photo.setImageBitmap(BitmapFactory.decodeStream(stream));
			} finally {
				stream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A long press on the photo opens the screen's context menu.
		registerForContextMenu(photo);
		((TextView) view.findViewById(R.id.title)).setText(getArguments().getString(ARG_TITLE));
		((TextView) view.findViewById(R.id.caption)).setText(getArguments().getString(ARG_CAPTION));
		view.findViewById(R.id.caption_panel)
				.setVisibility(getArguments().getBoolean(ARG_CAPTIONS_VISIBLE) ? View.VISIBLE : View.INVISIBLE);
		return view;
	}

	/**
	 * Shows or hides the title and caption, fading them when animate is set. The state is kept in the
	 * arguments, so a page whose view is made later, or again, starts in it.
	 */
	public void setCaptionsVisible(boolean visible, boolean animate) {
		getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
		View panel = getView() != null ? getView().findViewById(R.id.caption_panel) : null;
		int visibility = visible ? View.VISIBLE : View.INVISIBLE;
		if (panel == null || panel.getVisibility() == visibility) {
			return;
		}
		panel.setVisibility(visibility);
		ViewerSettings settings = (ViewerSettings) getArguments().getSerializable(ARG_SETTINGS);
		if (animate && settings != null) {
			AlphaAnimation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
			fade.setDuration(settings.captionFadeMillis);
			panel.startAnimation(fade);
		}
	}
}
