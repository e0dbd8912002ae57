/*
 * Shows a centred notice that a material cannot be shown, naming its title and type.
 */
package viewer;

import android.view.View;
import android.widget.TextView;

import com.gallatec.qualera.R;
import com.qualera.lec.LectureHost;

import P3.LectureMaterial;

/**
 * Says that a material cannot be shown in the app.
 */
public class UnsupportedViewer extends ContentViewer {
    private final TextView text = notice();

    public UnsupportedViewer(LectureHost host) {
        super(host);
    }

    @Override
    public View getContentView() {
        return text;
    }

    @Override
    public void load(LectureMaterial material) {
        // The title and type fill the two format arguments of lecture_unsupported.
        text.setText(host.getContext().getString(R.string.lecture_unsupported, material.getTitle(), material.type));
    }
}
