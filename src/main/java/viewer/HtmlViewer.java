/*
 * Loads the cached file for a material into a WebView through its file URI, and reports the
 * material as complete as soon as loading begins.
 */
package viewer;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.qualera.lec.LectureHost;

import P3.LectureMaterial;
import content.LectureCache;

/**
 * Shows an HTML page, an image or a text file; seeing it completes the material.
 */
public class HtmlViewer extends ContentViewer {
    private final WebView web;

    public HtmlViewer(LectureHost host) {
        super(host);
        web = new WebView(host.getContext());
        web.getSettings().setAllowFileAccess(true);
    }

    @Override
    public View getContentView() {
        return web;
    }

    @Override
    public void load(LectureMaterial material) {
        web.loadUrl(Uri.fromFile(LectureCache.fileFor(material)).toString());
        // Progress is set to 100 right away, without waiting for the page to finish loading.
        host.getHandler().setProgress(100, material);
    }
}
