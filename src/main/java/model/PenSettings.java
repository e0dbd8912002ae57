package model;

/**
 * The note pad's pen settings, kept in the note store.
 */
public class PenSettings {
    /** Pen colour; 0 draws in the theme's ink (black, or white on a dark surface). */
    public int color;
    /** Percent. */
    public int opacity = 100;
    /** Stroke width in dp. */
    public int thickness = 4;
    /** Colour under the drawing; 0 shows the ruled surface. */
    public int background;
}
