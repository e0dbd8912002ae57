/*
 * Describes one download for MaterialDownloader: the target directory and file name, the source
 * address with its label, and the listeners to notify.
 */
package f4;

import java.util.LinkedHashMap;
import java.util.Map;

import T1.ValueListener;
import j4.AnalysisResult;

/**
 * A material file to download: where it goes, its address (with a label) and who hears of it.
 */
public class DownloadRequest {
    /**
     * The final name in directory; it is also the key that marks this download as running.
     */
    public String fileName;
    public String directory;
    /** Address to label ("path > title"). */
    public Map<String, String> files = new LinkedHashMap<>();
    /**
     * Receives the AnalysisResult on the main thread when the download ends, whether it succeeded
     * or not.
     */
    public ValueListener<AnalysisResult> onComplete;
    /** The part done, from 0 to 1. */
    public ValueListener<Double> onProgress;
}
