package com.dravomex;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * The host's MediaStore.Images.Media as a device gives it: getBitmap decodes the picture at the
 * URI (Robolectric hands back a blank one), so the zeroback result shows the car photo.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowImagesMedia {
	@Implementation
	protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
		try (InputStream in = cr.openInputStream(url)) {
			return BitmapFactory.decodeStream(in);
		}
	}
}
