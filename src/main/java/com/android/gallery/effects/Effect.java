package com.android.gallery.effects;

import android.graphics.Bitmap;

/**
 * One entry of the effects strip: its name, the type BitmapTask applies, and its preview.
 */
public class Effect {
    private final String name;
    private final int type;
    private Bitmap preview;

    public Effect(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public void setPreview(Bitmap preview) {
        this.preview = preview;
    }
}
