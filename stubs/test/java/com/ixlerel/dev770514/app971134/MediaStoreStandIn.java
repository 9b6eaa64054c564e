// Host stand-in, on the test class path only: the device's media provider (authority "media"). Robolectric's
// own refuses every insert of the _data column, which the screens write as an app that targets SDK 28 may.
// It keeps rows of _id and _data in memory; a query filters on a row's id in the URI and on "_data=?".
package com.ixlerel.dev770514.app971134;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class MediaStoreStandIn extends ContentProvider {
	private final List<String> paths = new ArrayList<>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String[] columns = projection != null ? projection : new String[] {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA};
		MatrixCursor cursor = new MatrixCursor(columns);
		String last = uri.getLastPathSegment();
		for (int i = 0; i < paths.size(); i++) {
			long id = i + 1;
			boolean idMatches = !last.matches("\\d+") || Long.parseLong(last) == id;
			boolean pathMatches = selectionArgs == null || selectionArgs.length == 0 || paths.get(i).equals(selectionArgs[0]);
			if (idMatches && pathMatches) {
				MatrixCursor.RowBuilder row = cursor.newRow();
				for (String column : columns) {
					row.add(MediaStore.MediaColumns._ID.equals(column) ? (Object) id : paths.get(i));
				}
			}
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
		return ContentUris.withAppendedId(uri, paths.size());
	}

	@Override
	public String getType(Uri uri) {
		return "image/*";
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
