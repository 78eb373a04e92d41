package nz.co.obnelio.android.library.managers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Environment;
import android.util.TypedValue;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidParameterException;

import nz.co.obnelio.android.library.utils.ZMMath;

import timber.log.Timber;

/**
 * Wraps one Context for resource lookups, unit conversion, colour blending and preparing the user
 * profile image for upload.
 */
public class ZMResourceManager {

	private static final String NO_MEDIA_FILE_NAME = ".nomedia";
	private static final String TEMP_FOLDER_NAME = "temp";
	private static final String USER_PROFILE_FOLDER_PREFIX = "user_profile";
	private static final String IMAGE_EXTENSION = ".jpg";
	/**
	 * Bound in pixels on each side for profile images before upload.
	 */
	private static final int MAX_PROFILE_IMAGE_DIMENSIONS = 256;

	private final Context mContext;








	/*
	 *  #     # ####### ####### ### #     #  #####
	 *  ##   ## #          #     #  ##    # #     #
	 *  # # # # #          #     #  # #   # #
	 *  #  #  # #####      #     #  #  #  # #  ####
	 *  #     # #          #     #  #   # # #     #
	 *  #     # #          #     #  #    ## #     #
	 *  #     # #######    #    ### #     #  #####
	 */

	public ZMResourceManager(final Context pContext) {

		super();

		mContext = pContext;
	}





	/*
	 *  ######  ####### #     #  #####  #######    ######  ####### ### #        #
	 *  #     # #        #   #  #     # #          #     # #        #  #       # #
	 *  #     # #         # #   #       #          #     # #        #  #      #   #
	 *  ######  #####      #    #  #### #####      ######  #####    #  #     #     #
	 *  #   #   #         # #   #     # #          #       #        #  #     #######
	 *  #    #  #        #   #  #     # #          #       #        #  #     #     #
	 *  #     # ####### #     #  #####  #######    #       #       ### ##### #     #
	 */

	// Returns the Resources of the context (used for non-context specific Resource access)
	public Resources getResources() {

		return mContext.getResources();
	}

	// Returns the String of the supplied STRING resource in the context's language
	@SuppressWarnings("WeakerAccess")
	public String getString(final int pStringDrawableId) {

		return mContext.getString(pStringDrawableId);
	}

	// For formated strings
	// Returns the String of the supplied STRING resource in the context's language
	public String getString(final int pStringDrawableId, final Object... pArgs) {

		return mContext.getString(pStringDrawableId, pArgs);
	}

	// Returns the COLOR of the supplied COLOR resource
	public int getColor(final int pColorDrawableId) {

		return ContextCompat.getColor(mContext, pColorDrawableId);
	}


	public float DIPToP(final float pDIP) {

		// Example: 10 dp at a density of 2.0 gives 20 px.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pDIP, mContext.getResources().getDisplayMetrics());
	}

	public int DIPToP(final int pDIP) {

		// The cast truncates: 5 dp at density 1.5 is 7.5 px and becomes 7.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pDIP, mContext.getResources().getDisplayMetrics());
	}



	/*
	 * Colours
	 */

	@ColorInt
	@SuppressWarnings("WeakerAccess")
	public int lerpColours(@ColorInt final int pStartColour,
	                       @ColorInt final int pEndColour,
	                       final float pAlpha) {

		final float[] aStartColourHSV = new float[3];
		final float[] aEndColourHSV = new float[3];

		// Convert the two colours to their HSV format so they can be interpolated
		Color.colorToHSV(pStartColour, aStartColourHSV);
		// colorToHSV ignores alpha and HSVToColor returns an opaque colour, so any input alpha is
		// lost.
		Color.colorToHSV(pEndColour, aEndColourHSV);

		// Transition H,S,V values
		for(int i = 0; i<3; i++ ) {

			// Hue, saturation and value are interpolated separately, and each result overwrites
			// the end array in place. A pAlpha of 0 gives the start colour and 1 gives the end
			// colour.
			aEndColourHSV[i] = ZMMath.fLerp(aStartColourHSV[i], aEndColourHSV[i], pAlpha);
		}

		// Return the converted colour
		return Color.HSVToColor(aEndColourHSV);
	}

	@ColorInt
	public int mixColors(@ColorInt final int pStartColor,
	                     @ColorInt final int pEndColor,
	                     final float pAlpha) {

		// Mixes in RGB: a pAlpha of 0 gives the start colour and 1 gives the end colour. Channels
		// are truncated, e.g. red 255 to 0 at 0.25 gives 191. The result is opaque.
		final float anInverse_Alpha = 1.0f - pAlpha;

		return Color.rgb(
				(int) (Color.red(pStartColor)*anInverse_Alpha + Color.red(pEndColor)*pAlpha),
				(int) (Color.green(pStartColor)*anInverse_Alpha + Color.green(pEndColor)*pAlpha),
				(int) (Color.blue(pStartColor)*anInverse_Alpha + Color.blue(pEndColor)*pAlpha) );
	}

	@ColorInt
	@SuppressWarnings("WeakerAccess")
	public int greyColor(final float pAlpha) {

		// Example: 0.5 gives 127, truncated from 127.5. 0 is black and 1 is white.
		final int aLerpAmount_A = (int) (pAlpha*255);
		return Color.rgb(aLerpAmount_A, aLerpAmount_A, aLerpAmount_A);
	}

	public BitmapDescriptor getMarkerIcon(final @NonNull Drawable pDrawable) {

		final Canvas aIconCanvas = new Canvas();  // Canvas
		// createBitmap throws when either intrinsic size is not positive, as with a drawable that
		// reports -1.
		final Bitmap aIconBitmap = Bitmap.createBitmap(pDrawable.getIntrinsicWidth(), pDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);  // Bitmap
		aIconCanvas.setBitmap( aIconBitmap );

		// A drawable draws into its bounds, which start empty, so without this nothing would
		// appear on the bitmap.
		pDrawable.setBounds(0, 0, pDrawable.getIntrinsicWidth(), pDrawable.getIntrinsicHeight());

		pDrawable.draw(aIconCanvas);

		return BitmapDescriptorFactory.fromBitmap(aIconBitmap);
	}








	/**
	 * Gets the drawable
	 */

	@Nullable
	public Drawable getDrawable(@NonNull int pDrawableResId,
								@NonNull Context pContext) {

		return AppCompatDrawableManager.get().getDrawable(pContext, pDrawableResId);
	}





	/*
	 *  ### #     #    ### #     #    ###    ###### ### #        #######
	 *   #  ##   ##     #  ##   ##     #     #     #  #        #
	 *   #  # # # #     #  # # # #     #     #     #  #        #
	 *   #  #  #  #     #  #  #  #     #     ######   #        #####
	 *   #  #     #     #  #     #     #     #     #  #        #
	 *   #  #     #     #  #     #     #     #     #  #        #
	 *  ### #     #    ### #     #    ###    ######  ####### #######
	 *
	 *  ### #     #    ### #     #    ###   ######   #####  ### #######
	 *   #  ##    #     #  ##    #     #    #     # #     #  #  #      #
	 *   #  # #   #     #  # #   #     #    #     # #        #  #      #
	 *   #  #  #  #     #  #  #  #     #    #     #  #####   #  #####  #
	 *   #  #   # #     #  #   # #     #    #     #       #  #  #      #
	 *   #  #    ##     #  #    ##     #    #     # #     #  #  #      #
	 *  ### #     #    ### #     #    ###   ######   #####  ### ####### #
	 */

	public File createUserProfileImageFile(final @NonNull Context pContext, final String pUserId) throws IOException {

		// Checks to see if we can write to external storage.
	    if (!isExternalStorageWritable()) {
		    throw new IOException("External storage not writable");
	    }

		// Get / create the folder where the file will be saved
		final File storageDir = getAlbumStorageDir(pContext, USER_PROFILE_FOLDER_PREFIX);

		// Check for existence of file and create when non-existent
		final String filename = pUserId + IMAGE_EXTENSION;
		// One file per user id, e.g. user "42" maps to "42.jpg". An existing file is deleted first
		// because createNewFile returns false when the file already exists.
		final File file = new File(storageDir, filename);
		if (file.exists() && !file.delete()) {
			throw new IOException("failed to delete existing file: " + file);
		}

		if(!file.createNewFile()) {
			throw new IOException("failed to create file: " + file);
		}

		return file;
	}

	private static File getAlbumStorageDir(final @NonNull Context pContext, final @NonNull String pFolderPrefix) throws IOException {

		// The app-specific pictures directory needs no storage permission from API 19 on.
		final File storageDir = new File(pContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), pFolderPrefix);

		if(!isExternalStorageWritable()) {
			throw new IOException("External storage not writable");
		}

		// Creates folder when required
		if(!storageDir.exists() && !storageDir.mkdirs()) {
			throw new IOException("could not create folder: " + storageDir.getPath());
		}

		// Checks to see if we need to create the "no media" file.
		final File noMediaFile = new File(storageDir, NO_MEDIA_FILE_NAME);
		if(!noMediaFile.exists()) {
			if (!noMediaFile.createNewFile()) {
				throw new IOException("could not create folder: " + noMediaFile.getPath());
			}
		}

		return storageDir;
	}

	/* Checks if external storage is available for read and write */
	private static boolean isExternalStorageWritable() {
		final String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state);
	}




	/*  ######  ####### ### #####  ##### #### ###  #####
	 *  #     # #        #   #    #    #  #      #  #    #
	 *  #     # #        #   #    #    #  ##     #  #    #
	 *  ######  #####    #   #    #    #  # #    #  #    #
	 *  #   #   #        #   #    #    #  #  #   #  #####
	 *  #    #  #        #   #    #    #  #   #  #  #   #
	 *  #     # ####### ### #####  ##### ###  #### #    #
	 */

	// Creates a File that is workable by the app
	@WorkerThread
    public synchronized File resizeImageForUpload(final @NonNull Context pContext,
												  final @NonNull String pUserId,
												  final @NonNull File pFile)
    {
		// Synchronized because every call for a user deletes and recreates the same output file.
		try
		{
			final Bitmap loadedImage = loadImageFile(pFile, MAX_PROFILE_IMAGE_DIMENSIONS, MAX_PROFILE_IMAGE_DIMENSIONS, true);
			if (loadedImage == null)
			{
				return pFile;
			}
			final File imageFile = createUserProfileImageFile(pContext, pUserId);
			int orientation = ExifInterface.ORIENTATION_UNDEFINED;
			final Bitmap rotatedImage;
			// Orientation is read from the original file because BitmapFactory does not apply
			// EXIF rotation and the decoded bitmap carries none.
			final ExifInterface exifInterface = new ExifInterface(pFile.getAbsolutePath());
			orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, orientation);
			rotatedImage = rotateBitmapExifOrientation(loadedImage, orientation);

			final FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
			// Highest JPEG quality; the size reduction comes from the downscale.
			try
			{
				rotatedImage.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
				fileOutputStream.flush();
			}
			finally
			{
				fileOutputStream.close();
			}
			return imageFile;
		}
		catch (Exception e) {
			// Any failure falls back to returning the original, unresized file.
			Timber.e(e);
			return pFile;
		}
	}



	/**
	 * Loads a bitmap from file and scales to fit width and height
	 *
	 * @param pFile - the image file (required)
	 * @param pMaxWidth - maximum width of the scaled bitmap
	 * @param pMaxHeight - maximum height of the scaled bitmap
	 * @param pUsePowerOfTwo - scale to the next power of two, more efficient but less accurate scaling
	 * @return the scaled bitmap, or null if no bitmap found
	 * @throws IOException if unable to scale bitmap
	 */
	private Bitmap loadImageFile(@NonNull File pFile, int pMaxWidth, int pMaxHeight, boolean pUsePowerOfTwo)
			throws IOException
	{
		// Checked despite @NonNull because the annotation is not enforced at runtime.
		if(pFile == null)
		{
			return null;
		}

		final Integer loadImageScale = getLoadImageScale(pFile, pMaxWidth, pMaxHeight, pUsePowerOfTwo);
		// Null means the file does not exist.
		if(loadImageScale == null)
		{
			return null;
		}
		FileInputStream inputStream = null;
		final Bitmap bitmap;
		try
		{
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// inSampleSize n keeps about every n-th pixel per side, e.g. 4 turns 1000x500 into
			// about 250x125.
			options.inSampleSize = loadImageScale;
			options.inDither = true;
			inputStream = new FileInputStream(pFile);
			bitmap = BitmapFactory.decodeStream(inputStream, null, options);
		}
		finally
		{
			if(inputStream != null)
			{
				try
				{
					inputStream.close();
				}
				catch(IOException e)
				{
					/* Ignore */
				}
			}
		}
		return(bitmap);
	} /* end of loadImageFile() */

	/**
	 * Get image scale factor from image file by loading the image bounds
	 *
	 * @param pFile - the image file (required)
	 * @param pMaxWidth - the maximum width of the image (required to be
	 *            greater than zero)
	 * @param pMaxHeight - the maximum height of the image (required to be
	 *            greater than zero)
	 * @param pUsePowerOfTwo - true to return an efficient power of two
	 *            scale, false to return an exact scale
	 * @return the image scale factor, or null if the image does not exist
	 * @throws FileNotFoundException if the image file could not be opened
	 */
	@Nullable
	private Integer getLoadImageScale(@NonNull File pFile, int pMaxWidth, int pMaxHeight, boolean pUsePowerOfTwo)
			throws FileNotFoundException
	{
		if(pFile == null)
		{
			throw new IllegalArgumentException();
		}

		final Integer rv;
		FileInputStream inputStream = null;
		try
		{
			if(!pFile.exists())
			{
				return null;
			}

			/* Load the image bounds only */
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// A bounds-only decode fills outWidth and outHeight without allocating pixels. If the
			// stream cannot be decoded, both stay -1, which yields a scale of 1.
			options.inJustDecodeBounds = true;

			inputStream = new FileInputStream(pFile);
			BitmapFactory.decodeStream(inputStream, null, options);
			rv = getLoadImageScale(options.outWidth, options.outHeight, pMaxWidth, pMaxHeight, pUsePowerOfTwo);
		}
		finally
		{
			if(inputStream != null)
			{
				try
				{
					inputStream.close();
				}
				catch(IOException ignored)
				{
				}
			}
		}
		return(rv);
	}

	/**
	 * Gets the image scale factor
	 *
	 * @param pWidth - the image width
	 * @param pHeight - the image height
	 * @param pMaxWidth - maximum width of image
	 * @param pMaxHeight - maximum height of image
	 * @param pUsePowerOfTwo - true to use next power of two, false to use exact
	 *            scale
	 * @return the image scale factor
	 */
	private int getLoadImageScale(int pWidth, int pHeight, int pMaxWidth, int pMaxHeight, boolean pUsePowerOfTwo)
	{
		if((pMaxWidth <= 0) || (pMaxHeight <= 0))
		{
			throw new InvalidParameterException("maxWidth and maxHeight must be positive");
		}

		// Images already within both limits are not scaled.
		if((pWidth <= pMaxWidth) && (pHeight <= pMaxHeight))
		{
			return 1;
		}

		if(!pUsePowerOfTwo)
		{
			// The exact scale rounds the larger ratio up so both sides fit: 1000x500 into 256x256
			// gives ratios 3.91 and 1.95, so the scale is 4.
			final double widthScale = (double) pWidth / (double) pMaxWidth;
			final double heightScale = (double) pHeight / (double) pMaxHeight;
			return((int) Math.ceil(Math.max(widthScale, heightScale)));
		}

		// For the same image the shrink factor is 0.256. Log base 0.5 of that is 1.97, rounded up
		// to 2 halvings, giving 4. The floor of 2 applies because this path is only reached when a
		// limit is exceeded.
		final double idealScale = Math.min((double) pMaxWidth / (double) pWidth, (double) pMaxHeight / (double) pHeight);
		final int powerOfTwoScale = (int) Math.ceil(Math.log(idealScale) / Math.log(0.50D));
		return Math.max(2, (int) Math.pow(2.0D, powerOfTwoScale));
	}

	/**
	 * Rotate bitmap according to exif TAG_ORIENTATION value
	 *
	 * @param pBitmap - bitmap to rotate
	 * @param pExifOrientation - the exif orientation TAG_ORIENTATION value
	 * @return the rotated bitmap, or the given bitmap if no rotation is needed
	 */
	private Bitmap rotateBitmapExifOrientation(Bitmap pBitmap, int pExifOrientation)
	{
		if(pBitmap == null)
		{
			throw new IllegalArgumentException();
		}

		// Only pure rotations are handled. Mirrored and undefined orientations return the bitmap
		// unchanged.
		switch(pExifOrientation)
		{
			case ExifInterface.ORIENTATION_ROTATE_90:
				return rotateBitmap(pBitmap, 90.0f);
			case ExifInterface.ORIENTATION_ROTATE_180:
				return rotateBitmap(pBitmap, 180.0f);
			case ExifInterface.ORIENTATION_ROTATE_270:
				return rotateBitmap(pBitmap, 270.0f);
			default:
				return pBitmap;
		}
	}

	/**
	 * Rotate a bitmap
	 *
	 * @param pBitmap - the bitmap to rotate
	 * @param pDegrees - the angle of rotation
	 * @return the rotated bitmap
	 */
	private Bitmap rotateBitmap(final Bitmap pBitmap, final float pDegrees)
	{
		if(pBitmap == null)
		{
			return null;
		}

		final double radians = toRadians(pDegrees);
		// At 90 and 270 degrees width and height swap, e.g. 200x100 becomes 100x200; 180 keeps the
		// size.
		final float newWidth = (float) Math.max(Math.abs(pBitmap.getWidth() * Math.cos(radians)), Math.abs(pBitmap.getHeight() * Math.sin(radians)));
		final float newHeight = (float) Math.max(Math.abs(pBitmap.getWidth() * Math.sin(radians)), Math.abs(pBitmap.getHeight() * Math.cos(radians)));

		final Matrix matrix = new Matrix();
		// Rotates about the centre, then shifts by half the size change so the result is centred.
		// For 200x100 at 90 degrees the shift is (-50, 50).
		matrix.postRotate(pDegrees, pBitmap.getWidth() / 2, pBitmap.getHeight() / 2);
		matrix.postTranslate((newWidth - pBitmap.getWidth()) / 2.0f, (newHeight - pBitmap.getHeight()) / 2.0f);

		final Bitmap result = Bitmap.createBitmap((int) newWidth, (int) newHeight, Bitmap.Config.ARGB_8888); // newBitmap
		final Canvas canvas = new Canvas(result); // newCanvas
		final Paint paint = new Paint(); // newPaint
		paint.setFilterBitmap(false);
		// Anti-aliasing is only on for angles that are not multiples of 90. Every angle used here
		// is one, so it stays off.
		paint.setAntiAlias(pDegrees % 90.0f != 0.0f);
		canvas.drawBitmap(pBitmap, matrix, paint);

		return result;
	}

	// Converts the provided degress to radians
	private float toRadians(final float pDegrees)
	{
		return (float) (pDegrees * Math.PI / 180.0);
	}

}
