/*
 * Color-list helpers for building color sequences. They can pad a list with gray, repeat runs of
 * equal colors, insert blended steps between differing neighbours, and convert the list to an int
 * array. blendColor is the arithmetic core used by interpolateColors.
 */
package com.veldavan.face.photinus;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class ColorUtils2 {

    /** Linearly interpolates the RGB channels from c1 to c2; the result is fully opaque. */
    static int blendColor(int c1, int c2, float ratio) {
        // Equal colors return unchanged with their original alpha. Every other path returns a
        // fully opaque color.
        if (c1 == c2)
            return c1;

        float inverseRatio = 1 - ratio;

        int red1 = Color.red(c1);
        int green1 = Color.green(c1);
        int blue1 = Color.blue(c1);

        int red2 = Color.red(c2);
        int green2 = Color.green(c2);
        int blue2 = Color.blue(c2);

        // c1 and c2 are reused here to hold the blended red and green. The int cast truncates. For
        // example, red 200 and 100 at ratio 0.25 give 200*0.75 + 100*0.25 = 175.
        c1 = (int) (red1 * inverseRatio + red2 * ratio);
        c2 = (int) (green1 * inverseRatio + green2 * ratio);
        return Color.rgb(c1, c2, (int) (blue1* inverseRatio + blue2 * ratio));
    }

    static List<Integer> padWithGray(List<Integer> list, int pad) {
        List<Integer> results = new ArrayList<>();
        Integer clr = Color.GRAY;
        // The result has list.size() + 2 * pad entries. A negative pad makes nCopies throw
        // IllegalArgumentException.
        results.addAll(Collections.nCopies(pad, clr));
        results.addAll(list);
        results.addAll(Collections.nCopies(pad, clr));
        return results;
    }

    static List<Integer> expandRuns(int[] autoColors, int margin) {
        List<Integer> ret = new ArrayList<>();
        for (int i = 0; i < autoColors.length; i++) {
            int color = autoColors[i];
            ret.add(color);
            if (i < autoColors.length - 1) {
                int nextColor = autoColors[i + 1];
                // A color equal to its successor is followed by margin extra copies. For example,
                // [R, R, B] with margin 2 gives R, R, R, R, B.
                if (color == nextColor) {
                    for (int j = 0; j < margin; j++) {
                        ret.add(color);
                    }
                }
            }
        }
        return ret;
    }

    static int[] toIntArray(List<Integer> list){
        int[] ret = new int[list.size()];
        for (int i = 0; i < ret.length; i++)
            ret[i] = list.get(i);
        return ret;
    }

    static List<Integer> interpolateColors(List<Integer> autoColors, int interpolationLevel) {
        // A level of zero or less returns the same list object, not a copy.
        if (interpolationLevel <= 0)
            return autoColors;

        List<Integer> ret = new ArrayList<>();

        for (int i = 0; i < autoColors.size(); i++) {
            int color = autoColors.get(i);
            if (i != autoColors.size() - 1) {
                int nextColor = autoColors.get(i + 1);
                if (color != nextColor) {
                    // For each differing pair, this emits level + 1 steps at ratios j / (level +
                    // 1), starting with the current color itself. The next color is added by its
                    // own iteration. For example, [A, B] at level 1 gives A, the 0.5 blend, then
                    // B.
                    for (int j = 0; j < interpolationLevel + 1; j++) {
                        int blendColor = blendColor(color, nextColor, (float) j / (interpolationLevel + 1));
                        ret.add(blendColor);
                    }
                } else ret.add(color);
            } else ret.add(color);
        }
        return ret;
    }
}
