package za.co.zalbezo.dealeredit.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import za.co.zalbezo.dealeredit.DealerEditApplication;
import za.co.zalbezo.dealeredit.domain.MediaReference;
import za.co.zalbezo.dealeredit.ui.domain.GalleryPhoto;

/**
 * Static helpers for stock item photos kept under DCIM/DealerEdit. A photo's file name starts with
 * a number and "_", such as "3_IMG_5.jpg", and that number sets the order in which photos are
 * shown.
 */
public final class PhotoUtil {

	public static final String PATH_PHOTO_BASE = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator;
	public static final String PATH_DEALER_EDIT_GALLERY = PATH_PHOTO_BASE + "DealerEdit" + File.separator;
	/**
	 * Uri prefix for local file links
	 */
	public static final String FILE_URI_PREFIX = "file:///";
	public static final String SUFFIX_IMAGE_JPEG = ".jpg";
	public static final String SEQUENCE_SEPARATOR = "_";
	public static final String DESC = " DESC";
	/**
	 * This is computed when the class loads, so the application context must already be available
	 * the first time PhotoUtil is touched.
	 */
	public static final int SCREEN_WIDTH_IN_PIXELS = calculateScreenWidthInPixels();
	private static final String STOCK_ITEM_PHOTO_TEMP_FOLDER = "temp";
	public static final int DEFAULT_PHOTO_WIDTH = 640;
	private static final int STREAM_BUFFER_SIZE = 16384;

    private static final int FILE_BUFFER_SIZE = 4 * 1024; // = 4k

	// max photo dimensions keep an aspect ratio of 4:3

	/**
	 * Max resized photo width. Value is given in PIXELS (do not use density independent object here, like SCREEN_WIDTH)
	 */
	private static final int MAX_PHOTO_WIDTH = 800;
	/**
	 * Max resized photo height. Value is given in PIXELS (do not use density independent object here, like SCREEN_HEIGHT)
	 */
	private static final int MAX_PHOTO_HEIGHT = 600;
	private static final int PHOTO_COMPRESSION_QUALITY = 100;

	private static final String NOT_SYNCED_STOCK_ITEM_PHOTO_FOLDER_PREFIX = "offline_";

	private static final int ROTATE_NINETY_DEGREES = 90;
	private static final int ROTATE_HUNDRED_AND_EIGHTY_DEGREES = 180;
	private static final int ROTATE_TWO_HUNDRED_AND_SEVENTY_DEGREES = 270;
	private static final int ROTATE_DEFAULT = 0;
	
	private static final PhotoSequenceComparator PHOTO_SEQUENCE_COMPARATOR = new PhotoSequenceComparator();
	
	private static final String TAG = PhotoUtil.class.getSimpleName();

	private PhotoUtil() {
	}

	/**
	 * The name must not include an extension, because ".jpg" is appended. Example: folder "abc"
	 * and name "3_IMG_5" give <gallery>/abc/3_IMG_5.jpg.
	 */
	public static String getPhotoFilePath(String photoFolder, String photoFileName) {
		return PATH_DEALER_EDIT_GALLERY
				+ photoFolder
				+ File.separator
				+ photoFileName
				+ SUFFIX_IMAGE_JPEG;
	}

	public static File getTempStockItemFolder() {
		return new File(PATH_DEALER_EDIT_GALLERY + STOCK_ITEM_PHOTO_TEMP_FOLDER);
	}

	/**
	 * A null id gives a null folder, which callers must check.
	 */
	public static File getOfflineStockItemFolder(Long id) {
		return id != null ? new File(PATH_DEALER_EDIT_GALLERY + NOT_SYNCED_STOCK_ITEM_PHOTO_FOLDER_PREFIX + id) : null;
	}

	/**
	 * A null division returns null. Otherwise the folder is created if it is missing, and the
	 * result of mkdirs is not checked.
	 */
	public static File getFinalStockItemFolder(String division) {
		File stockItemFolder = null;
		if (division != null) {
			stockItemFolder = new File(PATH_DEALER_EDIT_GALLERY + division);
			if (!stockItemFolder.exists()) {
				stockItemFolder.mkdirs();
			}
		}
		return stockItemFolder;
	}

	public static Uri getOutputMediaFileUriFromTargetFolder() {
		return CompatibilityUtil.getFileUriFromTargetFolder(PhotoUtil.getOutputMediaFile());
	}

	/**
	 * A null folder path does nothing. The photo list must not be null, since isEmpty is called on
	 * it.
	 */
	public static void photosToStockFolder(String stockItemFolderPath, List<String> stockItemPhotoPathList) {
		if (stockItemFolderPath != null) {
			File stockItemFolder = new File(stockItemFolderPath);
			if (!stockItemFolder.exists()) {
				stockItemFolder.mkdirs();
			}
			if (!stockItemPhotoPathList.isEmpty()) {
				FileUtil.copyFilesToFolder(stockItemFolder, stockItemPhotoPathList);
			}
		}
	}

	public static void deleteFolderAndContent(File folder) {
		if (folder.isDirectory()) {
			for (File file : folder.listFiles()) {
				deleteFileFromMediaStore(file.getAbsolutePath());
			}
		} else {
			deleteFileFromMediaStore(folder.getAbsolutePath());
		}
		FileUtil.deleteFileOrDirectory(folder.getAbsolutePath());
	}

	/**
	 * Removes the MediaStore row for the path. The canonical path is tried first, and the absolute
	 * path only if nothing matched and it differs. This finds the row whichever form was indexed.
	 */
	private static void deleteFileFromMediaStore(String filePath) {
		final ContentResolver resolver = DealerEditApplication.getAppContext().getContentResolver();
		final File file = new File(filePath);
		String canonicalPath;
		try {
			canonicalPath = file.getCanonicalPath();
		} catch (IOException ioe) {
			canonicalPath = file.getAbsolutePath();
		}
		Uri filesUri = MediaStore.Files.getContentUri("external");

		int matches = resolver.delete(filesUri,
				MediaStore.Files.FileColumns.DATA + "=?",
				new String[]{canonicalPath});
		// If the delete above didn't work, try passing in the absolute path.
		if (matches == 0) {
			final String absolutePath = file.getAbsolutePath();
			if (!absolutePath.equals(canonicalPath)) {
				resolver.delete(filesUri,
						MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
			}
		}
	}

	public static void deleteImageFolder(File stockItemFolder) {
		if (stockItemFolder.exists()) {
			deleteFolderAndContent(stockItemFolder);
		}
	}

	/**
	 * Each photo is renamed to "<list position>_<name without its old sequence><extension>".
	 * Example: position 2 with name "0_IMG_5" becomes "2_IMG_5". A name with no old sequence but
	 * with an underscore, such as "IMG_5", also loses the text before its first "_".
	 */
	public static void photoReorderNameHandler(List<GalleryPhoto> galleryPhotoList) {
		//rename all photos with the user's selected sequence
		int sequence = 0;
		for (GalleryPhoto galleryPhoto : galleryPhotoList) {
			File photoFile = new File(galleryPhoto.getPhotoFilePath());
			String photoFolder = photoFile.getPath().substring(0, photoFile.getPath().lastIndexOf(File.separator) + 1);
			// The extension keeps its dot. A file name with no dot makes substring throw.
			String photoExtension = photoFile.getName().substring(photoFile.getName().lastIndexOf("."));
			String photoName = handlePreviousSequence(galleryPhoto.getPhotoFileName());
			File newPhotoFile = new File(photoFolder + sequence + SEQUENCE_SEPARATOR + photoName + photoExtension);

			// If the rename fails, the photo keeps its old path. The sequence still advances, so
			// later photos keep their list positions.
			if (!photoFile.renameTo(newPhotoFile)) {
				LogUtil.e(PhotoUtil.class.getSimpleName(), "rename of the file failed: " + photoFile.getAbsolutePath());
			} else {
				galleryPhoto.setPhotoFilePath(newPhotoFile);
			}

			sequence++;
		}
	}
	
	/**
	 * Creates a {@link za.co.zalbezo.dealeredit.ui.domain.GalleryPhoto} from photoFile
	 * and ads this to the photoList. This list is then returned.
	 * @param folder the folder from which the files need to come
	 * @return list a list of GalleryPhotos
	 */
	public static List<GalleryPhoto> getPhotosFromFolder(String folder){
		List<GalleryPhoto> loadedPhotoList = new ArrayList<GalleryPhoto>();
		//get all the files from the photo directory
		File folderPath = new File(folder);
		File[] filesFromFolder = folderPath.listFiles();
		
		// listFiles is null when the folder is missing or is not a directory. In that case an
		// empty list is returned.
		if(filesFromFolder != null){
			for(File inFile: filesFromFolder) {
				//create a gallery photo
				GalleryPhoto galleryPhoto = new GalleryPhoto(inFile.getAbsolutePath(), false);
				//add the GalleryPhoto to the loaded photo list
				loadedPhotoList.add(galleryPhoto);
			}
		}
		//After iterating through the photos (files), sort them so that they are display "un-shuffled"
		Collections.sort(loadedPhotoList, PHOTO_SEQUENCE_COMPARATOR);
		return loadedPhotoList;
	}
	
	/**
	 * Orders photos by the number before the first "_". Names with no "_" or a non-numeric prefix
	 * count as 0. Collections.sort is stable, so ties keep the listFiles order.
	 */
	private static class PhotoSequenceComparator implements Comparator<GalleryPhoto> {
		@Override
		public int compare(GalleryPhoto photo1, GalleryPhoto photo2){
			return getSequence(photo1) - getSequence(photo2);
		}

		private int getSequence(GalleryPhoto photo){
			int sequence = 0;
			String photoFileName = photo.getPhotoFileName();
			
			if (photoFileName.contains(SEQUENCE_SEPARATOR)) {
				String[] splitFileName = photoFileName.split(SEQUENCE_SEPARATOR);
				try{
					sequence = Integer.valueOf(splitFileName[0]);
				}catch(NumberFormatException nfe){
					LogUtil.e(TAG, "Sequence is not a valid number: '"+splitFileName[0]+"'!");
				}
			}
			return sequence;
		}
	}
	
	/**
	 * Checks if the file name of the photo contains {@link #SEQUENCE_SEPARATOR}. If so then will get substring 
	 * of photoFileName's value from {@link #SEQUENCE_SEPARATOR} onwards. This strips the leading sequence number
	 * of the photo.
	 * @param photoFileName
	 *            {@link String} with the file name of the photo
	 * @return {@link String} stripped photo file name.
	 */
	public static String handlePreviousSequence(String photoFileName){
		String photoName;
		if (photoFileName.contains(SEQUENCE_SEPARATOR)) {
			int positionAfterLastSequenceSeperator = photoFileName.indexOf(SEQUENCE_SEPARATOR) + 1;
			photoName = photoFileName.substring(positionAfterLastSequenceSeperator);
		}else{
			photoName = photoFileName;
		}
		
		return photoName;
	}

    /**
     * Takes pictures, and scale them to {@value #MAX_PHOTO_WIDTH} x {@value #MAX_PHOTO_HEIGHT} if needed.
     * Files are overwritten with resized ones.
     *
     * @param stockImageFile Photos that should be handled.
     */
    public static void resizePhotosForUploadIfNeeded(File[] stockImageFile) {
        if (stockImageFile == null) {
            return;
        }

		for (File file : stockImageFile) {
			OutputStream outFile = null;
			try {
				// Prep bitmap for reading
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The first pass reads only the dimensions and allocates no pixels.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(file.getAbsolutePath(), options);

				options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, MAX_PHOTO_WIDTH, MAX_PHOTO_HEIGHT);
				options.inJustDecodeBounds = false;

				// Create new bitmap in desired size
				Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
				Matrix matrix = new Matrix();
				if (bitmap.getWidth() > MAX_PHOTO_WIDTH || bitmap.getHeight() > MAX_PHOTO_HEIGHT) {
					matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, MAX_PHOTO_WIDTH, MAX_PHOTO_HEIGHT),
							Matrix.ScaleToFit.CENTER);
				}
				Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

				ExifInterface exif = new ExifInterface(file.getAbsolutePath());
				// A file without an orientation tag is treated as having normal orientation.
				int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
				Bitmap rotatedBitmap = handleWrongRotation(scaledBitmap, orientation);

				// write resized photo from bitmap to existing file
				outFile = new FileOutputStream(file);
				rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, PHOTO_COMPRESSION_QUALITY, outFile);

				bitmap.recycle();
				scaledBitmap.recycle();
				rotatedBitmap.recycle();
			} catch (Exception excp) {
				LogUtil.e(TAG, "Error occurred while resizing image! " + ExceptionUtil.getDetailedExceptionDescription(excp));
			} finally {
				try {
					if (outFile != null) {
						outFile.close();
					}
				} catch (Exception excp) {
					LogUtil.e(TAG, "Error occurred while closing OutputStream! " + ExceptionUtil.getDetailedExceptionDescription(excp));
				}
			}
		}
    }

    /**
     * Fixes photo rotation caused by wrong exif properties
     *
     * @param scaledBitmap Bitmap from inputStream
     * @param orientation Photo orientation
     * @return Corrected image
     */
    private static Bitmap handleWrongRotation(Bitmap scaledBitmap, int orientation) {
        int width = scaledBitmap.getWidth();
        int height = scaledBitmap.getHeight();

        Matrix mat = new Matrix();

        int degrees;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = ROTATE_NINETY_DEGREES;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = ROTATE_HUNDRED_AND_EIGHTY_DEGREES;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = ROTATE_TWO_HUNDRED_AND_SEVENTY_DEGREES;
                break;
            default:
                degrees = ROTATE_DEFAULT;
        }

        mat.postRotate(degrees);
        scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, width, height, mat, true);
        return scaledBitmap;
    }

    /**
     * Converts file to byte array
     *
     * @param path File path that should be converted
     * @return byte[] of file content
     */
    public static byte[] toByteArray(String path) {
        ByteArrayOutputStream byteBuffer = null;
        InputStream inputStream = null;

        try {
            byte[] buffer = new byte[FILE_BUFFER_SIZE];
            byteBuffer = new ByteArrayOutputStream();
            inputStream = new FileInputStream(new File(path));
            int nRead;

            while ((nRead = inputStream.read(buffer)) != -1) {
                byteBuffer.write(buffer, 0, nRead);
            }
        } catch (IOException exception) {
            LogUtil.e(TAG, ExceptionUtil.getDetailedExceptionDescription(exception));
        } finally {
            try {
                if (byteBuffer != null) {
					byteBuffer.close();
                }
				if (inputStream != null) {
					inputStream.close();
				}
            } catch (IOException exception) {
                LogUtil.e(TAG, ExceptionUtil.getDetailedExceptionDescription(exception));
            }
        }

        return byteBuffer.toByteArray();
    }

    /**
     * Renames and moves photos that have a local image path to the stock item folder
     *
     * @param fromPhotoFolder Folder from where we are moving image files from
     * @param toPhotoFolder Folder to where we are moving image files to
     * @param photoMetaDataList List containing the stock image related data plus path to the local image
     */
    public static void renameAndCopyPhotosToFolder(File fromPhotoFolder, File toPhotoFolder, List<MediaReference> photoMetaDataList) {
		if (fromPhotoFolder == null || fromPhotoFolder.listFiles() == null) {
			return;
		}
        if (!toPhotoFolder.exists()) {
            toPhotoFolder.mkdirs();
		}
		for (File sourceFile : fromPhotoFolder.listFiles()) {

			if (!sourceFile.isFile()) {
				continue;
			}

			for (MediaReference mediaReference : photoMetaDataList) {
				if (mediaReference.getFilePath().equals(sourceFile.getAbsolutePath())) {
					String fileName = sourceFile.getName();

					// check if the name contains a '_' and rename the file accordingly
					int underscoreIndex = fileName.lastIndexOf("_");
					// The part after the last "_" is replaced by the reference id. Example:
					// "2_IMG_5.jpg" with id "77" becomes "2_IMG_77.jpg". Names without "_" keep
					// their name.
					if (mediaReference.getId() != null && underscoreIndex > -1) {
						fileName = fileName.substring(0, (underscoreIndex + 1)) + mediaReference.getId()
								+ SUFFIX_IMAGE_JPEG;
					}

					File copietTo = new File(toPhotoFolder + File.separator + fileName);
					sourceFile.renameTo(copietTo);
                    break;
                }
            }
        }
    }

    /**
     * Copies all the photos to the Dealer Edit folder
     * @param imagesFolder File that is the path the photos are currently in
     * @param toPhotoFolder File that is the path that photos will be copied to
     */
    public static void copyExistingPhotosToFolder(File imagesFolder, File toPhotoFolder) {
        
		if (imagesFolder.getAbsolutePath().equals(toPhotoFolder.getAbsolutePath()) || !imagesFolder.exists()) {
			return;
		}

		File[] sourceFiles = imagesFolder.listFiles();
		if (sourceFiles == null) {
			return;
		}

		for (File sourceFile : sourceFiles) {
			FileChannel source = null;
			FileChannel destination = null;
			try {
				source = new FileInputStream(sourceFile.getAbsolutePath()).getChannel();
                // The target is created only after a source file opens, so an empty source creates
                // no folder.
                if (!toPhotoFolder.exists()) {
                	toPhotoFolder.mkdirs();
                }

				File creatingFile = new File(toPhotoFolder + File.separator + sourceFile.getName());
				destination = new FileOutputStream(creatingFile).getChannel();
                source.transferTo(0, source.size(), destination);
            } catch (IOException exception) {
                LogUtil.e(TAG, ExceptionUtil.getDetailedExceptionDescription(exception));
            } finally {
                try {
					if (source != null) {
						source.close();
					}
					if (destination != null) {
						destination.close();
					}
                } catch (IOException exception) {
                    ExceptionUtil.getDetailedExceptionDescription(exception);
                }
            }
        }
    }

	/**
	 * Calculate screen width in pixels, limited to 800 pixels.
	 * @return screen width in pixels
	 */
	private static int calculateScreenWidthInPixels() {
		final int maxScreenWidthLowerLimitInDp = 800;
		int maxPhotoWidthInPixels;

		WindowManager windowManager = (WindowManager)DealerEditApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		int widthPixels = outMetrics.widthPixels;
		maxPhotoWidthInPixels = Math.min(widthPixels, maxScreenWidthLowerLimitInDp);

		return maxPhotoWidthInPixels;
	}

	/**
	 * Get output file for media
	 * @return file to be saved media file
	 */
	private static File getOutputMediaFile() {
		// Create a media file name
		final File mediaFolder = getTempStockItemFolder();
		if (!mediaFolder.exists()) {
			mediaFolder.mkdirs();
		}

		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", TextUtil.DEFAULT_LOCALE).format(new Date());
		return new File(mediaFolder.getPath()
				+ File.separator + mediaFolder.listFiles().length
				+ "_" + "IMG_" + timeStamp + SUFFIX_IMAGE_JPEG);
	}

	/**
	 * Calculates the max image side sampling on which new size will be computed
	 *
	 * @param realWidth
	 *            original image width
	 * @param realHeight
	 *            image height
	 * @param desiredWidth
	 *            expected image width
	 * @param desiredHeight
	 *            expected image height
	 * @return int which is max sampling size
	 */
	private static int calculateInSampleSize(final int realWidth, final int realHeight, final int desiredWidth, final int desiredHeight) {
		int inSampleSize = 1;

		if (realWidth > desiredWidth || realHeight > desiredHeight) {

			// Calculate ratios of height and width to requested height and width
			int heightRatio = realWidth / 2;
			int widthRatio = realHeight / 2;

			// Choose the smallest ratio as inSampleSize value, this will guarantee a final image
			// with both dimensions larger than or equal to the requested height and width.
			while (heightRatio / inSampleSize > desiredWidth && widthRatio / inSampleSize > desiredHeight) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * Function to save given image data to a file
	 *
	 * @param imageName name of the image that should be saved
	 * @param imagesFolderName folder name where images should be saved
	 * @param imageInput image data that should be written
	 */
	synchronized public static String createDownloadedImageAtFolder(String imageName, String imagesFolderName, byte[] imageInput) throws IOException {
		FileOutputStream fos;

		File dir = new File(PATH_DEALER_EDIT_GALLERY + imagesFolderName);
		File file = new File(dir.getAbsolutePath(), String.format("%s%s", imageName, SUFFIX_IMAGE_JPEG));
		boolean fileExists = true;

		if (!dir.exists()) {
			dir.mkdirs();
			fileExists = false;
		}

		if (fileExists && file.exists()) {
			file.delete();
		}
		file.createNewFile();

		fos = new FileOutputStream(file.getPath());
		try {
			// write the bytes in file
			fos.write(imageInput);
			fos.flush();
		} finally {
			fos.close();
		}

		return file.getAbsolutePath();
	}

	/**
	 * Function takes input stream and convert it into byte array
	 *
	 * @param inputStream stream that will be converted
	 * @return byte array data of input stream
	 * @throws IOException if conversion fails
	 */
	public static byte[] convertStreamToByteArray(InputStream inputStream) throws IOException {
		ByteArrayOutputStream outByteArrayStream = new ByteArrayOutputStream();

		byte[] buf = new byte[STREAM_BUFFER_SIZE];
		int numberOfBytesRead;
		try {
			while ((numberOfBytesRead = inputStream.read(buf, 0, buf.length)) != -1) {
				outByteArrayStream.write(buf, 0, numberOfBytesRead);
			}
			outByteArrayStream.flush();
		} catch (IOException e) {
			LogUtil.e(TAG, "Can't convert stream to byte array; "+ Arrays.toString(e.getStackTrace()));
			throw new IOException("Can't convert stream to byte array");
		}

		return outByteArrayStream.toByteArray();
	}

	public static boolean isPhotoOfReference(File file, String id) {
		String name = file.getName();
		return name.equals(id + SUFFIX_IMAGE_JPEG) || name.endsWith(SEQUENCE_SEPARATOR + id + SUFFIX_IMAGE_JPEG);
	}
	
	/**
	 * Collect files from {@link #getFinalStockItemFolder(String)}, compare them with {@link MediaReference} and if character sequence
	 * match then rename photo accordingly with sequence index from {@link MediaReference}.
	 *
	 * @param targetFolderTitle
	 *            {@link String} with required target folder name.
	 * @param mediaReferences
	 *            {@link List} of {@link MediaReference}.
	 */
	public static void handlePhotosSequenceAtFolder(String targetFolderTitle, List<MediaReference> mediaReferences) {

		File stockItemFolder = getFinalStockItemFolder(targetFolderTitle);
		File[] stockItemFolderFiles = stockItemFolder.listFiles();

		if(stockItemFolderFiles != null){

			for (int sequenceIndex = 0; sequenceIndex < mediaReferences.size(); sequenceIndex++) {
				for (File stockItemFile : stockItemFolderFiles) {
					if (isPhotoOfReference(stockItemFile, mediaReferences.get(sequenceIndex).getId())) {
						String fileName = stockItemFile.getParent() + File.separator + sequenceIndex + SEQUENCE_SEPARATOR
								+ mediaReferences.get(sequenceIndex).getId() + SUFFIX_IMAGE_JPEG;
						File newDownloadedPhotoFile = new File(fileName);
						if (!stockItemFile.renameTo(newDownloadedPhotoFile)) {
							LogUtil.e(TAG, "sequence handling with photos was not successful with file: " + stockItemFile.getAbsolutePath());
						}
						break;
					}
				}
			}
		}

	}
}
