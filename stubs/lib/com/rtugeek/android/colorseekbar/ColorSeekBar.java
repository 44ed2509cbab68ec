/* Stand-in for com.rtugeek.android.colorseekbar.ColorSeekBar (not served by the registry): a support SeekBar over a colour gradient, positions 0..100. */
package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Unlike the library's own drawn view, this is a plain SeekBar whose colours are fixed; colour and
 * bar attributes in attrs are ignored.
 */
public class ColorSeekBar extends AppCompatSeekBar {
    private static final int[] COLOR_SEEDS = {0xFF000000, 0xFF9900FF, 0xFF0000FF, 0xFF00FF00, 0xFF00FFFF,
            0xFFFF0000, 0xFFFF00FF, 0xFFFF6600, 0xFFFFFF00, 0xFFFFFFFF, 0xFF000000};

    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    private OnColorChangeListener colorChangeListener;

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
        setProgressDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, COLOR_SEEDS));
        setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (colorChangeListener != null) {
                    // There is no alpha bar here, so its position is always reported as 0 and the
                    // colour is always opaque.
                    colorChangeListener.onColorChangeListener(progress, 0, pickColor(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        colorChangeListener = listener;
    }

    public void setColorBarPosition(int position) {
        setProgress(position);
    }

    public float getColorBarValue() {
        return getProgress();
    }

    private int pickColor(int position) {
        float scaled = position * (COLOR_SEEDS.length - 1) / (float) getMax();
        int index = Math.min((int) scaled, COLOR_SEEDS.length - 2);
        float fraction = scaled - index;
        int from = COLOR_SEEDS[index];
        int to = COLOR_SEEDS[index + 1];
        return Color.rgb(Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * fraction),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * fraction),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction));
    }
}
