package za.co.zalbezo.dealeredit.service.impl;

import android.util.Log;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.IOException;
import java.util.Arrays;

import za.co.zalbezo.dealeredit.DealerEditApplication;
import za.co.zalbezo.dealeredit.config.AppConfig;
import za.co.zalbezo.dealeredit.exception.NoNetworkException;
import za.co.zalbezo.dealeredit.service.IImageService;
import za.co.zalbezo.dealeredit.util.PhotoUtil;
import za.co.zalbezo.dealeredit.util.TextUtil;

/**
 * Default implementation of {@link IImageService} that uses the Universal
 * Image Loader downloader to call the underlying web service.
 */
public final class DefaultImageService
    extends DefaultBaseRestService implements IImageService {

    public static final String TAG = "DefaultImageService";

    private static final String URL_PART_DOWNLOAD_IMAGE_TEMPLATE =
            "/view/{mediaRefId}?width={width}";

    private final String urlDownloadImageTemplate;

    //Optimal width: the smaller of 640px and half of the screen width
    private final String optimalImageWidth;

    private static final String URL_VARIABLE_MEDIA_REF_ID = "{mediaRefId}";
    private static final String URL_VARIABLE_WIDTH = "{width}";

    /**
     * Private constructor to prevent external instantiation.
     *
     * @param urlBaseImageService The URL to the base image service
     */
    private DefaultImageService(String urlBaseImageService) {
        this.urlDownloadImageTemplate =
                urlBaseImageService + URL_PART_DOWNLOAD_IMAGE_TEMPLATE;

        // Integer division rounds odd widths down. A 1080px screen gives min(540, 640) = 540; a
        // 1440px screen gives 640.
        optimalImageWidth =  TextUtil.toString(Math.min(PhotoUtil.SCREEN_WIDTH_IN_PIXELS/2, 640));
    }

    /**
     * Gets the single {@link IImageService} instance of this class.
     *
     * @return The image service instance
     */
    public static IImageService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public byte[] downloadImage(String mediaRefId)
            throws NoNetworkException, IOException{
        return downloadImage(mediaRefId, 1);
    }

    private byte[] downloadImage(String mediaRefId, int attempt)
            throws NoNetworkException, IOException {
        checkNetworkState();

        byte[] imageBytes = new byte[0];

        ImageDownloader imageDownloader =
                new BaseImageDownloader(DealerEditApplication.getAppContext());

        try {
            // A null mediaRefId makes replace throw NullPointerException, which this catch does
            // not handle.
            imageBytes = PhotoUtil.convertStreamToByteArray(
                    imageDownloader.getStream(
                            urlDownloadImageTemplate
                                    .replace(URL_VARIABLE_MEDIA_REF_ID, mediaRefId)
                                    .replace(URL_VARIABLE_WIDTH,optimalImageWidth), null));
        } catch (IOException e){

            // Try three times and in worst case throw an IOException
            // to be handled within the calling code.
            if (attempt >= 3) {
                // The original exception's stack is logged only, not passed on as the cause.
                Log.e(TAG, "I/O error occurred during getting image stream " +
                    Arrays.toString(e.getStackTrace()));
                throw new IOException();
            } else {
                // Retries by recursion. Each retry re-checks the network first, so losing the
                // connection ends the retries with NoNetworkException.
                imageBytes = downloadImage(mediaRefId, attempt + 1);
            }
        }

        return imageBytes;
    }

    /**
     * Holds the lazily-created single instance of this class.
     */
    private static final class InstanceHolder {

        /** The service type instance. */
        private static final IImageService INSTANCE =
                new DefaultImageService(AppConfig.IMAGE_DOWNLOAD_BASE_URL);
    }
}
