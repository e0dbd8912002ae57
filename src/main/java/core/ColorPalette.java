/*
 * Cycles through nine fixed tile colours; each instance keeps its own position, so its tenth call
 * repeats the first colour.
 */
package core;

/**
 * Hands out the dashboard's tile colours in turn.
 */
public class ColorPalette {
    private static final int[] COLORS = {0xFF1565C0, 0xFF2E7D32, 0xFFC62828, 0xFF6A1B9A, 0xFFEF6C00,
            0xFF00838F, 0xFFAD1457, 0xFF4E342E, 0xFF37474F};
    private int next;

    public int nextColor() {
        return COLORS[next++ % COLORS.length];
    }
}
