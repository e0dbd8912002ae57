/*
 * Loads the drawable for each material kind from the application context.
 */
package V3;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.gallatec.qualera.AppController;
import com.gallatec.qualera.R;

import P3.FileAttribute;

/**
 * The icons of the material kinds.
 */
public class IconResolver {
    private static Drawable icon(int id) {
        return ContextCompat.getDrawable(AppController.getInstance(), id);
    }

    public static Drawable getQuizIcon() {
        return icon(R.drawable.ic_lecture_quiz);
    }

    public static Drawable getFlashcardIcon() {
        return icon(R.drawable.ic_lecture_cards);
    }

    /** PDF, media or any other file. */
    public static Drawable getFileIcon(String extension) {
        // A temporary FileAttribute reuses its extension checks, which ignore case.
        FileAttribute file = new FileAttribute();
        file.FileExtension = extension;
        // PDF is checked first, then audio or video; any other extension, null included, gets the
        // generic file icon.
        return icon(file.IsPDF() ? R.drawable.ic_lecture_pdf : file.IsMedia() ? R.drawable.ic_lecture_media : R.drawable.ic_lecture_file);
    }
}
