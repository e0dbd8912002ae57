/*
 * Streams each request's file over HTTP on the BackgroundTask pool into a ".part" file, then
 * renames it. A shared set of file names marks active downloads; removing a name stops its loop at
 * the next chunk. Progress fractions and the final AnalysisResult arrive on the main thread.
 */
package f4;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import helpers.BackgroundTask;
import j4.AnalysisResult;

/**
 * Downloads material files off the main thread; progress and the outcome reach the request on the
 * main thread. The file appears under its name only once it is complete.
 */
public class MaterialDownloader {
    private static final Set<String> running = ConcurrentHashMap.newKeySet();

    public static boolean isDownloading(String fileName) {
        return running.contains(fileName);
    }

    /** Stops the running downloads; each ends as cancelled. */
    public static void cancelAll() {
        // Clearing the set is the only cancel signal; each loop sees it before writing its next
        // chunk.
        running.clear();
    }

    public static void start(Context context, DownloadRequest request) {
        // Downloads are keyed by file name, so isDownloading stays true from here until the
        // completion callback runs on the main thread.
        running.add(request.fileName);
        BackgroundTask.execute(() -> download(request), result -> {
            running.remove(request.fileName);
            request.onComplete.onValue(result);
        });
    }

    private static AnalysisResult download(DownloadRequest request) {
        Handler main = new Handler(Looper.getMainLooper());
        Map.Entry<String, String> file = request.files.entrySet().iterator().next();
        File part = new File(request.directory, request.fileName + ".part");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(file.getKey()).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return new AnalysisResult(false, file.getValue() + " is not on the server.");
            }
            // Held as a double so the fraction below uses floating-point division: 8192 bytes of
            // 81920 gives 0.1.
            double size = connection.getContentLength();
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    if (!running.contains(request.fileName)) return new AnalysisResult(false, "The download was cancelled.");
                    out.write(buffer, 0, n);
                    done += n;
                    double fraction = done / size;
                    // fraction is a new final value for each chunk, so every posted update carries
                    // its own number.
                    main.post(() -> request.onProgress.onValue(fraction));
                }
            }
            // Writing to the part file first means the final name only appears once the whole
            // stream has been read.
            part.renameTo(new File(request.directory, request.fileName));
            return new AnalysisResult(true, file.getValue() + " is downloaded.");
        } catch (IOException e) {
            // Any I/O failure, including opening the connection, produces the same retry message.
            return new AnalysisResult(false, "The server could not be reached. Please try again later.");
        }
    }
}
