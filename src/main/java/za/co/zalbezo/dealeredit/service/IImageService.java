/*
 * Downloads an image by URL and returns its raw bytes synchronously.
 */
package za.co.zalbezo.dealeredit.service;

import java.io.IOException;

import za.co.zalbezo.dealeredit.exception.NoNetworkException;

public interface IImageService {

    byte[] downloadImage(String imageUrl) throws NoNetworkException, IOException;
}
