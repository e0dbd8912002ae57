/*
 * Shows a centred subscription notice naming the material; tapping the notice starts
 * ProActActivity from the host's context.
 */
package viewer;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gallatec.qualera.ProActActivity;
import com.gallatec.qualera.R;
import com.qualera.lec.LectureHost;

import P3.LectureMaterial;

/**
 * Says that a material is for subscribers; a tap opens the activation screen.
 */
public class PaywallViewer extends ContentViewer {
    private final TextView text = notice();

    public PaywallViewer(LectureHost host) {
        super(host);
        text.setOnClickListener(v -> host.getContext().startActivity(new Intent(host.getContext(), ProActActivity.class)));
    }

    @Override
    public View getContentView() {
        return text;
    }

    @Override
    public void load(LectureMaterial material) {
        // The title fills the format argument of the lecture_paywall string.
        text.setText(host.getContext().getString(R.string.lecture_paywall, material.getTitle()));
    }
}
