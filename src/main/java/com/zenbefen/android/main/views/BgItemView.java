/*
 * One grid cell of the background picker. A 160dp centre-cropped image carries a top-right in-use
 * mark, a bottom-right not-downloaded mark and a centred spinner. The owner drives state through
 * select, setDownload and showLoading/hideLoading; only the selection is kept as a field, and the
 * rest lives in view visibility. A new cell starts unselected with no spinner, but shows the
 * not-downloaded mark until setDownload(true).
 */
package com.zenbefen.android.main.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A cell of the background grid: the image, a selected mark, a not-downloaded mark, a spinner. */
public class BgItemView extends FrameLayout {
    private final ImageView imageView;
    private final TextView selectMark;
    private final TextView downloadMark;
    private final ProgressBar progress;
    private boolean select;

    public BgItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, CustomActionBar.dp(context, 160)));
        // The marks are added after the image so they draw on top, because FrameLayout draws
        // children in the order they were added.
        selectMark = mark("✓ 使用中", Color.rgb(0x2E, 0x7D, 0x32), Gravity.TOP);
        downloadMark = mark("↓ 未下载", Color.rgb(0x61, 0x61, 0x61), Gravity.BOTTOM);
        progress = new ProgressBar(context);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Sets both the field and the mark, so isSelect always agrees with what is shown.
        select(false);
        hideLoading();
    }

    private TextView mark(String text, int color, int gravity) {
        TextView mark = new TextView(getContext());
        mark.setText(text);
        mark.setTextColor(Color.WHITE);
        mark.setBackgroundColor(color);
        // Gravity.RIGHT combined with the given vertical gravity pins each mark to a right-hand
        // corner.
        addView(mark, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity | Gravity.RIGHT));
        return mark;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void select(boolean select) {
        this.select = select;
        selectMark.setVisibility(select ? VISIBLE : GONE);
    }

    public boolean isSelect() {
        return select;
    }

    public void setDownload(boolean download) {
        // Inverted: true hides the mark, because the mark reads as not downloaded.
        downloadMark.setVisibility(download ? GONE : VISIBLE);
    }

    public void showLoading() {
        progress.setVisibility(VISIBLE);
    }

    public void hideLoading() {
        progress.setVisibility(GONE);
    }
}
