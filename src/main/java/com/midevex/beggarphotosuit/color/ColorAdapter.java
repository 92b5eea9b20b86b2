/*
 * Makes each strip entry a square ImageView sized from the screen and paints it from the colour
 * strings it was given.
 */
package com.midevex.beggarphotosuit.color;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.midevex.beggarphotosuit.R;

/**
 * The text colour strip: entry 0 shows the colour picker icon, every other entry a swatch of its
 * colour, each a square a tenth of the screen width.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.SwatchHolder> {

    private Context context;
    private String[] colors;
    private int size;

    public ColorAdapter(Context context, String[] colors, int screenWidth, int screenHeight) {
        this.context = context;
        this.colors = colors;
        // Example: a 1080 by 1920 screen gives 108 px squares.
        size = Math.min(screenWidth, screenHeight) / 10;
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    @Override
    public SwatchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView swatch = new ImageView(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        // 4 px margins on each side keep neighbouring swatches apart.
        params.setMargins(4, 4, 4, 4);
        swatch.setLayoutParams(params);
        return new SwatchHolder(swatch);
    }

    @Override
    public void onBindViewHolder(SwatchHolder holder, int position) {
        // The string at index 0 is never parsed; that slot belongs to the picker.
        if (position == 0) {
            holder.swatch.setImageResource(R.drawable.color_picker);
            holder.swatch.setBackgroundColor(Color.TRANSPARENT);
        } else {
            // Holders are recycled, so a swatch clears any picker icon and transparent background
            // left from position 0.
            holder.swatch.setImageDrawable(null);
            // Color.parseColor accepts strings such as #293375 and throws on one it cannot read.
            holder.swatch.setBackgroundColor(Color.parseColor(colors[position]));
        }
    }

    static class SwatchHolder extends RecyclerView.ViewHolder {
        ImageView swatch;

        SwatchHolder(ImageView swatch) {
            super(swatch);
            this.swatch = swatch;
        }
    }
}
