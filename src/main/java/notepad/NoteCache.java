/*
 * Holds the undo history of strokes in one static list that NoteController hands to the draw
 * input.
 */
package notepad;

import com.zenvotro.nicev.DrawInputView;

import java.util.ArrayList;
import java.util.List;

/**
 * The strokes drawn on the open note screen, newest last: what undo can take back.
 */
public class NoteCache {
    public static final List<DrawInputView.Stroke> entries = new ArrayList<>();
}
