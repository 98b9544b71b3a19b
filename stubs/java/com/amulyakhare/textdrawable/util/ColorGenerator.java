// A replacement for the TextDrawable library's ColorGenerator, which no registry serves: only the
// members that this app calls. MATERIAL picks at random from a few Material colours.
package com.amulyakhare.textdrawable.util;

import java.util.Random;

public class ColorGenerator {

    /**
     * Eight colours here, whereas the library's MATERIAL draws from a longer palette.
     */
    public static final ColorGenerator MATERIAL = new ColorGenerator(new int[]{
            0xffe53935, 0xff8e24aa, 0xff3949ab, 0xff039be5, 0xff00897b, 0xff7cb342, 0xfffb8c00, 0xff6d4c41});

    private final int[] colors;
    private final Random random = new Random();

    private ColorGenerator(int[] colors) {
        this.colors = colors;
    }

    public int getRandomColor() {
        return colors[random.nextInt(colors.length)];
    }
}
