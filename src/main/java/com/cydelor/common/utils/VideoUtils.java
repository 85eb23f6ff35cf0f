/*
 * Registers a video file in the MediaStore. It derives the title, display name and MIME type from
 * the path, inserts a row with the capture metadata, and returns the new content Uri, or null when
 * the insert is refused.
 */
package com.cydelor.common.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

public class VideoUtils {

	public static Uri insertVideoToMediaStore(String videoPath, long dateTakenInMillis, int orientation,
			long size, Location location, ContentResolver resolver) {

		// For "/a/b/clip.mp4", nameStart is 5 and the dot is at 9, giving "clip" and "mp4"; for
		// "/a.b/clip" the dot comes before nameStart, so the whole segment is the name and the
		// type is empty.
		int nameStart = videoPath.lastIndexOf("/") + 1;
		int extensionDot = videoPath.lastIndexOf(".");
		String videoName;
		if (nameStart < extensionDot) {
			videoName = videoPath.substring(nameStart, extensionDot);
		} else {
			videoName = videoPath.substring(nameStart);
		}

		String type = nameStart < extensionDot ? videoPath.substring(extensionDot + 1) : "";

		// An empty or unknown extension yields a null MIME type, which is stored as is.
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(type);

		ContentValues values = new ContentValues(9);
		values.put(MediaStore.Video.Media.TITLE, videoName);
		values.put(MediaStore.Video.Media.DISPLAY_NAME, type.isEmpty() ? videoName : videoName + "." + type);
		values.put(MediaStore.Video.Media.DATE_TAKEN, dateTakenInMillis);
		values.put(MediaStore.Video.Media.MIME_TYPE, mimeType);
		values.put(MediaStore.Video.Media.ORIENTATION, orientation);
		// From Android 10 the store names the file itself and refuses a given _data.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			values.put(MediaStore.Video.Media.DATA, videoPath);
		}
		values.put(MediaStore.Video.Media.SIZE, size);

		// Latitude and longitude are written only when a location is given.
		if (location != null) {
			values.put(MediaStore.Video.Media.LATITUDE, location.getLatitude());
			values.put(MediaStore.Video.Media.LONGITUDE, location.getLongitude());
		}
		Uri uri = null;
		// Only UnsupportedOperationException from insert is caught; it is printed and null is
		// returned.
		try {
			uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
		} catch (UnsupportedOperationException e) {
			e.printStackTrace();
		}
		return uri;
	}
}
