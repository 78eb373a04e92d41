package nz.co.obnelio.zoomy.ui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;

import nz.co.obnelio.android.library.managers.ZMResourceManager;
import nz.co.obnelio.zoomy.core.ZMApplication;

/**
 * Keeps one decoded, scaled bitmap per drawable resource ID, decoding and scaling on the first
 * request and returning the stored bitmap afterwards. Width and height are ignored on cache hits,
 * so asking for a resource at 10x10 and then 20x20 dp returns the 10x10 bitmap both times.
 */
public class BitmapCache {

	private static final String TAG = "BitmapCache";

	private HashMap<Integer, Bitmap> cache;

	private ZMResourceManager mResourceUtils = ZMApplication.getInstance().getAppModule().getResourceManager();

	public BitmapCache() {
		cache = new HashMap<>();
	}

	public Bitmap getScaledBitmap(int resource, int width, int height) {

		if(cache.containsKey(resource)) {
			return cache.get(resource);
		} else {

			Bitmap streamValue = BitmapFactory.decodeResource(mResourceUtils.getResources(), resource);

			Bitmap scaled = Bitmap.createScaledBitmap(streamValue, mResourceUtils.DIPToP(width), mResourceUtils.DIPToP(height), false);

            // The unscaled source is recycled unless scaling returned it as is, so only the scaled copy stays in memory.
            if(scaled != streamValue) streamValue.recycle();

			cache.put(resource, scaled);

			return scaled;
		}
	}

	public void remove(int resource) {
		if(cache.containsKey(resource)) {
            Bitmap bitmap = cache.get(resource);
            // The bitmap is recycled, so anything still holding it must not draw it again.
            bitmap.recycle();
			cache.remove(resource);
		}
	}

}
