/*
 * Runs after a lecture sync. It builds a progress report for the subject from the handler's
 * materials and material map, and shows it in a ProgressReportDialog over the activity.
 */
package com.gallatec.qualera;

import com.qualera.lec.ProgressReportDialog;
import com.qualera.lec.LectureActivityHandler;
import com.qualera.lec.LectureResult;

import java.util.Map;

class LectureSyncRunnable implements Runnable {
    final ClassroomSubjectActivity activity;

    LectureSyncRunnable(ClassroomSubjectActivity activity) {
        this.activity = activity;
    }

    private void showReport(ProgressReportDialog report, LectureResult result) {
        report.show(activity, result);
    }

    @Override
    public void run() {
        final String subject = activity.handler.getSource().prefix;
        final ProgressReportDialog report = new ProgressReportDialog(subject);
        final Map progressByMaterial = activity.handler.getMaterialMap();

        // The dialog is created before buildReport runs and is shown when its result callback
        // fires.
        LectureActivityHandler.buildReport( activity.handler.getMaterials(), subject, progressByMaterial, res -> showReport(report, (LectureResult) res));
    }
}
