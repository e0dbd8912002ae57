/*
 * Base for viewers that each supply one view and fill it from a material. The host shows
 * getContentView(), calls load for each material, and can call release to let a viewer stop and
 * save its work.
 */
package viewer;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.qualera.lec.LectureHost;

import P3.LectureMaterial;

/**
 * Shows one kind of lecture material in the lecture screen.
 */
public abstract class ContentViewer {
    protected final LectureHost host;

    protected ContentViewer(LectureHost host) {
        this.host = host;
    }

    public abstract View getContentView();

    public abstract void load(LectureMaterial material);

    /** Called before another material replaces this one. */
    public void release() {
    }

    /** A centred line of text, for the viewers that only say something. */
    protected TextView notice() {
        // Padding of 48 pixels on each side keeps the centred text off the edges.
        TextView text = new TextView(host.getContext());
        text.setGravity(Gravity.CENTER);
        text.setPadding(48, 48, 48, 48);
        return text;
    }
}
