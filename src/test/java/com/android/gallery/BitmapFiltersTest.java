package com.android.gallery;

import android.graphics.Bitmap;

import com.android.gallery.effects.BitmapFilters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.UnaryOperator;

import static android.graphics.Color.*;
import static com.android.gallery.effects.BitmapFilters.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class BitmapFiltersTest {
    static final int[] IN = {rgb(200, 100, 50), rgb(10, 20, 30), WHITE, rgb(60, 60, 60)};

    static Bitmap bmp(int w, int... px) {
        Bitmap b = Bitmap.createBitmap(w, px.length / w, Bitmap.Config.ARGB_8888);
        b.setPixels(px, 0, w, 0, 0, w, px.length / w);
        return b;
    }

    static int[] px(Bitmap b) {
        int[] p = new int[b.getWidth() * b.getHeight()];
        b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return p;
    }

    /** f on the 2x2 IN gives want (r,g,b per pixel), IN stays as it was, and alpha is kept. */
    static void check(UnaryOperator<Bitmap> f, int... want) {
        Bitmap in = bmp(2, IN);
        int[] out = px(f.apply(in));
        assertArrayEquals(IN, px(in));
        assertEquals(4, out.length);
        for (int i = 0; i < 4; i++)
            assertEquals(rgb(want[3 * i], want[3 * i + 1], want[3 * i + 2]), out[i]);
        assertEquals(51, alpha(f.apply(bmp(1, argb(51, 0, 0, 0))).getPixel(0, 0)));
    }

    @Test
    public void eachFilterFollowsItsRule() {
        check(BitmapFilters::applyBasicFilter, 200, 100, 50, 10, 20, 30, 255, 255, 255, 60, 60, 60);
        check(BitmapFilters::applyToneFilter, 165, 147, 114, 25, 22, 17, 255, 255, 239, 81, 72, 56);
        // Stretches 10..255 to 0..255.
        check(BitmapFilters::applyContrastFilter, 198, 94, 42, 0, 10, 21, 255, 255, 255, 52, 52, 52);
        check(b -> applyChannelFilter(b, 1.8, 1.8, 0.6), 255, 180, 30, 18, 36, 18, 255, 255, 153, 108, 108, 36);
        check(b -> applyLevelFilter(b, 64), 192, 64, 0, 0, 0, 0, 192, 192, 192, 0, 0, 0);
        check(b -> applyAmountFilter(b, 20), 220, 120, 70, 30, 40, 50, 255, 255, 255, 80, 80, 80);
        check(b -> applyIntensityFilter(b, 60), 245, 85, 5, 5, 21, 37, 255, 255, 255, 60, 60, 60);
        check(b -> applyScaleFilter(b, 2), 200, 100, 50, 200, 100, 50, 200, 100, 50, 200, 100, 50);
        check(BitmapFilters::applyFadeFilter, 228, 178, 153, 133, 138, 143, 255, 255, 255, 158, 158, 158);
        check(b -> applyColorFilter(b, MAGENTA), 228, 50, 153, 133, 10, 143, 255, 128, 255, 158, 30, 158);
        check(b -> applyOffsetFilter(b, 40), 200, 200, 50, 13, 10, 30, 255, 255, 255, 60, 60, 60);
        check(BitmapFilters::applyMonoFilter, 124, 124, 124, 18, 18, 18, 255, 255, 255, 60, 60, 60);
        check(b -> applyStrengthFilter(b, 50), 100, 50, 25, 5, 10, 15, 128, 128, 128, 30, 30, 30);
        // Vignette at full strength: black corners, half-dark edges, centre as it was.
        int e = rgb(128, 128, 128);
        assertArrayEquals(new int[]{BLACK, e, BLACK, e, WHITE, e, BLACK, e, BLACK},
                px(applyStrengthFilter(bmp(3, WHITE, WHITE, WHITE, WHITE, WHITE, WHITE, WHITE, WHITE, WHITE), 100)));
        // A flat photo has nothing to stretch and stays as it is.
        assertEquals(rgb(60, 60, 60), applyContrastFilter(bmp(1, rgb(60, 60, 60))).getPixel(0, 0));
    }
}
