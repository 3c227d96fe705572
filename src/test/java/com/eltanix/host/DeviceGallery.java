/*
 * Stands in for the device gallery as a content provider: insert creates a new temporary .jpg file
 * and answers with a URI whose appended id is that file's index in images, and openFile maps the
 * id back to that file in the requested mode. Queries give null, updates report one row and
 * deletes report none.
 */
package com.eltanix.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The host's part: the device's picture gallery (MediaStore), keeping each saved image in a file. */
public class DeviceGallery extends ContentProvider {

	public final List<File> images = new ArrayList<File>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		try {
			images.add(File.createTempFile("gallery", ".jpg"));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		// The first insert gets id 0 and the second id 1; entries are never removed, so earlier
		// ids stay valid.
		return ContentUris.withAppendedId(uri, images.size() - 1);
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// An id that no insert returned fails with IndexOutOfBoundsException from the list, not
		// FileNotFoundException.
		return ParcelFileDescriptor.open(images.get((int) ContentUris.parseId(uri)), ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 1;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
}
