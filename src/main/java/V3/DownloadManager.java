/*
 * Offers one shared instance whose cancelAll stops every material download through
 * MaterialDownloader.
 */
package V3;

import f4.MaterialDownloader;

/**
 * The app's material downloads as one whole.
 */
public class DownloadManager {
    private static final DownloadManager instance = new DownloadManager();

    public static DownloadManager getInstance() {
        return instance;
    }

    public void cancelAll() {
        MaterialDownloader.cancelAll();
    }
}
