/*
 * Plays a cached media file in a VideoView, seeking to the stored position on load. On release it
 * stores the new position, adds the time played and reports completion. load must come before
 * release, which uses the material and progress that load sets.
 */
package viewer;

import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.qualera.lec.LectureHost;
import com.qualera.lec.LectureProgress;

import P3.LectureMaterial;
import content.LectureCache;

/**
 * Plays audio or video from where it was left; the time played makes up its completion.
 */
public class MediaViewer extends ContentViewer {
    private final VideoView video;
    private LectureMaterial material;
    private LectureProgress progress;
    private int startPosition;

    public MediaViewer(LectureHost host) {
        super(host);
        video = new VideoView(host.getContext());
        video.setMediaController(new MediaController(host.getContext()));
        // Playback begins once the file is prepared.
        video.setOnPreparedListener(player -> video.start());
    }

    @Override
    public View getContentView() {
        return video;
    }

    @Override
    public void load(LectureMaterial material) {
        this.material = material;
        progress = host.getHandler().currentProgress(material);
        // Stored seconds become milliseconds: 12.5 gives 12500.
        startPosition = (int) (progress.videoTime * 1000);
        video.setVideoPath(LectureCache.fileFor(material).getPath());
        video.seekTo(startPosition);
    }

    /** Keeps the position and adds the seconds played to the watch time. */
    @Override
    public void release() {
        int position = video.getCurrentPosition();
        progress.videoTime = position / 1000.0;
        // Only forward play counts, in whole seconds: going from 12500 to 72500 ms adds 60, and
        // seeking back adds 0.
        progress.watchTime += Math.max(0, position - startPosition) / 1000;
        video.stopPlayback();
        // Percent of the duration watched, with the duration floored at 1 to avoid dividing by
        // zero: 60 of 240 gives 25.
        host.getHandler().setProgress(100 * progress.watchTime / Math.max(1, material.file.Duration), material);
        host.getHandler().saveProgress(progress, material);
    }
}
