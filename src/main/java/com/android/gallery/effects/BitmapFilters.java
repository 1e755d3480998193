package com.android.gallery.effects;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;

/**
 * The effects of the editor. Each filter returns a new bitmap of the input's size, computed from
 * the input's pixels, and leaves the input as it is. Alpha is kept.
 */
public class BitmapFilters {

    public static final ArrayList<Effect> effectList = new ArrayList<>();
    /** The types of effectList in the same order, indexed by the strip's position. */
    public static final ArrayList<Integer> effectTypes = new ArrayList<>();

    static {
        add("Original", 0);
        add("Sepia", 2);
        add("Contrast", 3);
        add("Channel", 4);
        add("Posterize", 7);
        add("Bright", 8);
        add("Vivid", 10);
        add("Vignette", 18);
        add("Pixelate", 20);
        add("Fade", 24);
        add("Tint", 26);
        add("Hue", 27);
        add("Mono", 29);
    }

    private static void add(String name, int type) {
        effectList.add(new Effect(name, type));
        effectTypes.add(type);
    }

    private interface PixelRule {
        int apply(int color, int x, int y);
    }

    private static Bitmap map(Bitmap src, PixelRule rule) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                out[y * w + x] = rule.apply(px[y * w + x], x, y);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }

    private static int clamp(double v) {
        return (int) Math.max(0, Math.min(255, Math.round(v)));
    }

    private static int rgb(int color, double r, double g, double b) {
        return Color.argb(Color.alpha(color), clamp(r), clamp(g), clamp(b));
    }

    private static double luma(int c) {
        return 0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c);
    }

    /** The photo as it is: a plain copy, so the strip can go back to the original. */
    public static Bitmap applyBasicFilter(Bitmap src) {
        return map(src, (c, x, y) -> c);
    }

    /** Sepia toning. */
    public static Bitmap applyToneFilter(Bitmap src) {
        return map(src, (c, x, y) -> {
            int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
            return rgb(c, 0.393 * r + 0.769 * g + 0.189 * b, 0.349 * r + 0.686 * g + 0.168 * b,
                    0.272 * r + 0.534 * g + 0.131 * b);
        });
    }

    /** Stretches the darkest to the brightest channel value over the whole 0 to 255 range. */
    public static Bitmap applyContrastFilter(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        int lo = 255, hi = 0;
        for (int c : px) {
            lo = Math.min(lo, Math.min(Color.red(c), Math.min(Color.green(c), Color.blue(c))));
            hi = Math.max(hi, Math.max(Color.red(c), Math.max(Color.green(c), Color.blue(c))));
        }
        // A flat photo has nothing to stretch and stays as it is.
        final int min = hi > lo ? lo : 0;
        final double k = hi > lo ? 255.0 / (hi - lo) : 1;
        return map(src, (c, x, y) -> rgb(c, (Color.red(c) - min) * k, (Color.green(c) - min) * k,
                (Color.blue(c) - min) * k));
    }

    /** Multiplies each channel by its gain. */
    public static Bitmap applyChannelFilter(Bitmap src, double red, double green, double blue) {
        return map(src, (c, x, y) -> rgb(c, Color.red(c) * red, Color.green(c) * green, Color.blue(c) * blue));
    }

    /** Posterises: each channel falls to a multiple of the level. */
    public static Bitmap applyLevelFilter(Bitmap src, int level) {
        return map(src, (c, x, y) -> rgb(c, Color.red(c) / level * level, Color.green(c) / level * level,
                Color.blue(c) / level * level));
    }

    /** Brightens each channel by the amount. */
    public static Bitmap applyAmountFilter(Bitmap src, double amount) {
        return map(src, (c, x, y) -> rgb(c, Color.red(c) + amount, Color.green(c) + amount, Color.blue(c) + amount));
    }

    /** Raises the colour intensity (saturation) by the given percent. */
    public static Bitmap applyIntensityFilter(Bitmap src, int percent) {
        final double k = 1 + percent / 100.0;
        return map(src, (c, x, y) -> {
            double l = luma(c);
            return rgb(c, l + (Color.red(c) - l) * k, l + (Color.green(c) - l) * k, l + (Color.blue(c) - l) * k);
        });
    }

    /** Vignette: darkens towards the corners; at strength 100 the corners turn black. */
    public static Bitmap applyStrengthFilter(Bitmap src, float strength) {
        final double cx = (src.getWidth() - 1) / 2.0, cy = (src.getHeight() - 1) / 2.0;
        final double max = cx * cx + cy * cy;
        return map(src, (c, x, y) -> {
            double d = max > 0 ? ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / max : 0;
            double k = 1 - strength / 100.0 * d;
            return rgb(c, Color.red(c) * k, Color.green(c) * k, Color.blue(c) * k);
        });
    }

    /** Pixelates: each block of scale by scale pixels takes the colour of its top left pixel. */
    public static Bitmap applyScaleFilter(Bitmap src, int scale) {
        return map(src, (c, x, y) -> src.getPixel(x / scale * scale, y / scale * scale));
    }

    /** Washes halfway towards white. */
    public static Bitmap applyFadeFilter(Bitmap src) {
        return map(src, (c, x, y) -> rgb(c, (Color.red(c) + 255) / 2.0, (Color.green(c) + 255) / 2.0,
                (Color.blue(c) + 255) / 2.0));
    }

    /** Tints: each channel halfway towards the colour's. */
    public static Bitmap applyColorFilter(Bitmap src, int color) {
        return map(src, (c, x, y) -> rgb(c, (Color.red(c) + Color.red(color)) / 2.0,
                (Color.green(c) + Color.green(color)) / 2.0, (Color.blue(c) + Color.blue(color)) / 2.0));
    }

    /** Turns the hue by the offset in degrees. */
    public static Bitmap applyOffsetFilter(Bitmap src, int degrees) {
        return map(src, (c, x, y) -> {
            float[] hsv = new float[3];
            Color.colorToHSV(c, hsv);
            hsv[0] = (hsv[0] + degrees) % 360;
            return Color.HSVToColor(Color.alpha(c), hsv);
        });
    }

    /** Greyscale by luminance. */
    public static Bitmap applyMonoFilter(Bitmap src) {
        return map(src, (c, x, y) -> {
            double l = luma(c);
            return rgb(c, l, l, l);
        });
    }
}
