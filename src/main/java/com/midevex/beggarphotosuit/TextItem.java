package com.midevex.beggarphotosuit;

import android.graphics.Typeface;

/**
 * One text that the editor placed as a ClipArt: its words, colour and face, kept so that the
 * text can be opened again for editing.
 */
public class TextItem {

    String text;
    private int color;
    private Typeface typeface;

    public TextItem(String text, int color, Typeface typeface) {
        this.text = text;
        this.color = color;
        this.typeface = typeface;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
}
