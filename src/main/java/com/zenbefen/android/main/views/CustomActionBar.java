/*
 * Top bar of every BaseSimpleActivity: a centred 18sp white title, a hidden 32dp spinner on the
 * right and a 1px bottom divider. setActionView swaps an optional view on the left. The int form
 * builds the host activity's back view, so it needs a BaseSimpleActivity as context. dp converts
 * density-independent pixels for the bar and its users.
 */
package com.zenbefen.android.main.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenbefen.android.main.BaseSimpleActivity;

/** The screens' action bar: action view on the left, title in the middle, spinner on the right. */
public class CustomActionBar extends FrameLayout {
    private final TextView title;
    private final ProgressBar progress;
    private final View divider;
    private View actionView;

    public CustomActionBar(Context context) {
        super(context);
        title = new TextView(context);
        title.setTextSize(18);
        title.setTextColor(Color.WHITE);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        progress = new ProgressBar(context);
        progress.setVisibility(GONE);
        addView(progress, new LayoutParams(dp(context, 32), dp(context, 32), Gravity.RIGHT | Gravity.CENTER_VERTICAL));
        divider = new View(context);
        // The divider has no colour until setDividerColor is called.
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
    }

    public static int dp(Context context, int dp) {
        // Truncates the result: 48dp at density 1.33 gives 63.84, stored as 63px.
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setTitleColor(int color) {
        title.setTextColor(color);
    }

    public void setDividerColor(int color) {
        divider.setBackgroundColor(color);
    }

    public void setActionView(View view) {
        // Removes the previous view first, so repeated calls replace the action view instead of
        // stacking views.
        removeView(actionView);
        actionView = view;
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
    }

    public void setActionView(int drawable) {
        // Throws ClassCastException if the bar's context is not a BaseSimpleActivity.
        setActionView(((BaseSimpleActivity) getContext()).getActionView(drawable));
    }

    public void showLoading() {
        progress.setVisibility(VISIBLE);
    }

    public void hideLoading() {
        progress.setVisibility(GONE);
    }
}
