/*
 * Replacement for the maker's more-apps library (nu.more.app), which no registry serves: decodes
 * drawable resources into bitmaps and frees them.
 */
package nu.more.app;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {

	public static Bitmap decodeBitmap(Resources resources, int id) {
		return BitmapFactory.decodeResource(resources, id);
	}

	public static void cleanBitmap(Bitmap bitmap) {
		bitmap.recycle();
	}
}
