/*
 * Opens the cached PDF for a material at the stored page. On each change of visible pages it
 * records the page, the furthest page reached and a completion percent, and saves them at once.
 * release closes the document.
 */
package viewer;

import android.view.View;
import android.widget.Toast;

import com.gallatec.qualera.R;
import com.qualera.lec.LectureHost;
import com.qualera.lec.LectureProgress;
import com.zenvotro.nicev.NicePdfViewer;

import P3.LectureMaterial;
import content.LectureCache;

/**
 * Shows a PDF from the page last seen; the pages reached make up its completion.
 */
public class PdfViewer extends ContentViewer {
    private final NicePdfViewer pdf;
    private LectureMaterial material;
    private LectureProgress progress;

    public PdfViewer(LectureHost host) {
        super(host);
        pdf = new NicePdfViewer(host.getContext(), null);
        pdf.setOnPageChangedEvent(this::onPageChanged);
    }

    @Override
    public View getContentView() {
        return pdf;
    }

    @Override
    public void load(LectureMaterial material) {
        this.material = material;
        progress = host.getHandler().currentProgress(material);
        if (!pdf.openPdf(LectureCache.fileFor(material).getPath())) {
            // A failed open only shows a toast; the code carries on with a document that has no
            // pages.
            Toast.makeText(host.getContext(), R.string.unable_to_perform_task, Toast.LENGTH_SHORT).show();
        }
        // Page numbers count from zero, as onPageChanged stores them.
        pdf.goToPage(progress.pageNumber);
        // onPageChanged fires only when the visible pages change, so the page in view is recorded once
        // shown (a PDF that could not be opened has no pages)
        pdf.post(() -> {
            if (pdf.getPageCount() > 0) {
                onPageChanged();
            }
        });
    }

    private void onPageChanged() {
        // Takes the last visible page, so when pages 3 and 4 are both in view, page 4 counts.
        int page = pdf.getLastVisiblePage();
        progress.pageNumber = page;
        // Keeps the furthest page reached: going back to page 1 after reaching page 7 leaves 8.
        progress.pageViewCount = Math.max(progress.pageViewCount, page + 1);
        // A page index of 4 out of 10 pages gives 50; the deferred call in load checks for pages
        // before calling here.
        host.getHandler().setProgress(100 * (page + 1) / pdf.getPageCount(), material);
        host.getHandler().saveProgress(progress, material);
    }

    @Override
    public void release() {
        pdf.close();
    }
}
