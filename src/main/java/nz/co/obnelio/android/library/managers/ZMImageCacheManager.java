package nz.co.obnelio.android.library.managers;

import android.graphics.Bitmap;
import android.util.LruCache;

import nz.co.obnelio.android.library.networking.rest.ZMNetworkHub;
import nz.co.obnelio.android.library.utils.Consts;
import nz.co.obnelio.android.library.utils.ZMSystemUtils;

/**
 * Builds the image URLs for profiles and taxi services, and fetches profile images as bitmaps,
 * keeping the most recent ones in memory.
 */
public class ZMImageCacheManager {

    /**
     * Called once per request. success is false when the image could not be loaded; a successful
     * request for a profile without an image gives a null bitmap.
     */
    public interface ProfileImageRetrievedCallback {
        void onProfileImageRetrieved(boolean success, Bitmap bitmap);
    }

    private static final String IMAGE_PATH = "/api/v1/image/";

    /**
     * Counted in images, not bytes. Profile images are small, and a ride shows one driver at a
     * time.
     */
    private static final int MAX_CACHED_PROFILE_IMAGES = 20;

    private final ZMNetworkHub mNetworkHub;
    private final LruCache<String, Bitmap> mProfileImages = new LruCache<>(MAX_CACHED_PROFILE_IMAGES);

    public ZMImageCacheManager(ZMNetworkHub networkHub, ZMSystemUtils systemUtils) {
        mNetworkHub = networkHub;
    }

    /**
     * Image of a user or driver profile, served by the API host with the user's credentials.
     */
    public String getUserProfileImageUrl(String profileId) {
        return Consts.BACKEND_API + IMAGE_PATH + profileId;
    }

    /**
     * Logo of a taxi service (firm), served by the services host.
     */
    public String getServiceProfileImageUrl(String serviceId) {
        return Consts.BACKEND_SERVICES + IMAGE_PATH + serviceId;
    }

    /**
     * A cached image is handed back at once, on the calling thread. Otherwise the image is loaded
     * from the API host and the callback runs when the request completes. A cached bitmap that a
     * caller has recycled is loaded again.
     */
    public void getProfileImage(String profileId, ProfileImageRetrievedCallback callback) {
        if (profileId != null) {
            Bitmap cachedImage = mProfileImages.get(profileId);
            if (cachedImage != null && !cachedImage.isRecycled()) {
                callback.onProfileImageRetrieved(true, cachedImage);
                return;
            }
        }

        mNetworkHub.loadProfileImage(profileId, result -> {
            // A profile without an image succeeds with a message instead of a bitmap.
            Bitmap image = result.isSuccess() && result.getResponse() instanceof Bitmap
                    ? (Bitmap) result.getResponse()
                    : null;
            if (image != null && profileId != null) {
                mProfileImages.put(profileId, image);
            }
            callback.onProfileImageRetrieved(result.isSuccess(), image);
        });
    }
}
