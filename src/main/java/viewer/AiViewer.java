/*
 * Shows download rows in a vertical RecyclerView. load adds a row per material unless one is
 * already listed, and refresh starts every listed download. The adapter's callback hands a
 * material back to the host's selectMaterial.
 */
package viewer;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualera.lec.DownloadAdapter;
import com.qualera.lec.DownloadItem;
import com.qualera.lec.LectureHost;

import java.util.ArrayList;

import P3.LectureMaterial;

/**
 * The download viewer: a row per material to download, with its progress; a finished download
 * opens its material.
 */
public class AiViewer extends ContentViewer {
    private final RecyclerView list;
    private final DownloadAdapter adapter;

    public AiViewer(LectureHost host) {
        super(host);
        // The adapter's callback passes an Object, which is cast back to the material type.
        adapter = new DownloadAdapter(material -> host.selectMaterial((LectureMaterial) material));
        list = new RecyclerView(host.getContext());
        list.setLayoutManager(new LinearLayoutManager(host.getContext()));
        list.setAdapter(adapter);
    }

    @Override
    public View getContentView() {
        return list;
    }

    /** Lists the material once. */
    @Override
    public void load(LectureMaterial material) {
        for (Object item : adapter.getItems()) {
            // Matches by reference, so an equal but different material object gets its own row.
            if (((DownloadItem) item).material == material) return;
        }
        adapter.addItem(new DownloadItem(material));
    }

    /** Starts the listed downloads. */
    public void refresh() {
        // Loops over a copy, so changes to the adapter's list while downloads start do not disturb
        // the loop.
        for (Object item : new ArrayList<>(adapter.getItems())) {
            ((DownloadItem) item).startDownload(true, list.getContext());
        }
    }
}
