// Stand-in of the outside library com.amulyakhare.textdrawable for this app: picks a colour from a
// fixed palette by a key, so the same key always gets the same colour.
package com.amulyakhare.textdrawable.util;

public class ColorGenerator {

    /**
     * Material Design 500 shades dark enough to carry white text.
     */
    public static final ColorGenerator MATERIAL = new ColorGenerator(new int[]{
            0xFFF44336, // red
            0xFFE91E63, // pink
            0xFF9C27B0, // purple
            0xFF673AB7, // deep purple
            0xFF3F51B5, // indigo
            0xFF2196F3, // blue
            0xFF03A9F4, // light blue
            0xFF00BCD4, // cyan
            0xFF009688, // teal
            0xFF4CAF50, // green
            0xFF8BC34A, // light green
            0xFFFF9800, // orange
            0xFFFF5722, // deep orange
            0xFF795548, // brown
            0xFF607D8B  // blue grey
    });

    private final int[] colors;

    private ColorGenerator(int[] colors) {
        this.colors = colors;
    }

    /**
     * Chooses by key.hashCode(), so equal keys get the same colour on every run.
     */
    public int getColor(Object key) {
        return colors[Math.floorMod(key.hashCode(), colors.length)];
    }
}
