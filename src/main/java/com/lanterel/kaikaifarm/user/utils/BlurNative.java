package com.lanterel.kaikaifarm.user.utils;

import android.graphics.Bitmap;

/**
 * Box blur in plain Java: a horizontal then a vertical pass of a running sum over ARGB pixels.
 */
public class BlurNative {

    /**
     * Returns a new ARGB_8888 bitmap of the same size, blurred with the given radius; the source
     * is left as it was. A radius of 0 or less gives an unblurred copy.
     */
    public static Bitmap doBlurBitmap(Bitmap src, int radius) {
        Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        if (radius <= 0) {
            return out;
        }
        int w = out.getWidth();
        int h = out.getHeight();
        int[] pixels = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        blurLine(pixels, tmp, w, h, 1, w, radius);
        blurLine(tmp, pixels, h, w, w, 1, radius);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Blurs lines of len pixels (step apart) that start lineStep apart; pixels beyond an end
     * repeat the edge pixel.
     */
    private static void blurLine(int[] in, int[] out, int len, int lines, int step, int lineStep, int radius) {
        int div = radius * 2 + 1;
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[base + Math.min(Math.max(i, 0), len - 1) * step];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                out[base + i * step] = (a / div) << 24 | (r / div) << 16 | (g / div) << 8 | (b / div);
                int add = in[base + Math.min(i + radius + 1, len - 1) * step];
                int del = in[base + Math.max(i - radius, 0) * step];
                a += (add >>> 24) - (del >>> 24);
                r += ((add >> 16) & 0xff) - ((del >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((del >> 8) & 0xff);
                b += (add & 0xff) - (del & 0xff);
            }
        }
    }
}
