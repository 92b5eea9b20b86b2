/*
 * Builds an AlertDialog around an inflated layout and wires the three seek bars to one listener
 * that rebuilds the colour from all three bars on every change. The current colour lives in a
 * field, so the OK button reports whatever the bars last produced.
 */
package com.midevex.beggarphotosuit.color;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.midevex.beggarphotosuit.R;

/**
 * A dialog seeded with a colour, where red, green and blue seek bars set the colour shown in the
 * preview above them. Each change is reported through onColorSelected(color); OK reports
 * onColorSelected(color, false) and closes; Cancel closes.
 */
public class ColorPickerDialog {

    public interface ColorSelectListener {
        void onColorSelected(int color);

        /**
         * The form OK uses, always with fromPalette false.
         */
        void onColorSelected(int color, Boolean fromPalette);
    }

    private AlertDialog dialog;
    private int color;

    public ColorPickerDialog(Context context, int initialColor, final ColorSelectListener listener) {
        color = initialColor;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_color_picker, null);
        final View preview = view.findViewById(R.id.color_preview);
        preview.setBackgroundColor(color);
        final SeekBar red = (SeekBar) view.findViewById(R.id.seek_red);
        final SeekBar green = (SeekBar) view.findViewById(R.id.seek_green);
        final SeekBar blue = (SeekBar) view.findViewById(R.id.seek_blue);
        // The bars are seeded before their listener is attached, so seeding reports nothing.
        red.setProgress(Color.red(color));
        green.setProgress(Color.green(color));
        blue.setProgress(Color.blue(color));

        SeekBar.OnSeekBarChangeListener change = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // All three bars are read, not just the one that moved; Color.rgb makes the colour
                // fully opaque, so the seed's alpha is dropped on the first change.
                color = Color.rgb(red.getProgress(), green.getProgress(), blue.getProgress());
                preview.setBackgroundColor(color);
                // Reported on every step of a drag, before OK, so callers can show the colour
                // live.
                listener.onColorSelected(color);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        red.setOnSeekBarChangeListener(change);
        green.setOnSeekBarChangeListener(change);
        blue.setOnSeekBarChangeListener(change);

        dialog = new AlertDialog.Builder(context)
                .setView(view)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onColorSelected(color, false);
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();
    }

    public void show() {
        dialog.show();
    }
}
