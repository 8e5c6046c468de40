/*
 * Common screen base. In onCreate each subclass gets an HTTP client, the shared image loader and a
 * CustomActionBar, and setContentView inflates its layout under that bar. The back view built by
 * getActionView routes clicks to onMenuClick with id -2, which finishes the screen. A subclass
 * that overrides onMenuClick keeps this behaviour only by calling super.
 */
package com.zenbefen.android.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.views.CustomActionBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.tsz.afinal.FinalHttp;

/** Base of the screens: its own action bar above the screen's layout. */
public class BaseSimpleActivity extends Activity {
    protected Activity mActivity;
    protected Context mContext;
    protected FinalHttp fh;
    protected ImageLoader loader;
    protected CustomActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mContext = this;
        fh = Util.getFinalHttp();
        loader = ImageLoader.getInstance();
        // The bar is created here, so subclasses must call super.onCreate before setContentView,
        // which adds it.
        actionBar = new CustomActionBar(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(actionBar, LinearLayout.LayoutParams.MATCH_PARENT, CustomActionBar.dp(this, 48));
        // Inflating with root as the parent attaches the layout below the 48dp bar, so child 0 of
        // root is the bar and child 1 is the screen's layout.
        getLayoutInflater().inflate(layoutResID, root);
        super.setContentView(root);
    }

    /** The back button: the drawable with the word 返回 on it. */
    public View getActionView(int drawable) {
        TextView view = new TextView(this);
        view.setText("返回");
        view.setGravity(Gravity.CENTER);
        view.setBackgroundResource(drawable);
        view.setPadding(CustomActionBar.dp(this, 12), 0, CustomActionBar.dp(this, 12), 0);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -2 marks the back view, and the default onMenuClick finishes for it.
                onMenuClick(-2, v);
            }
        });
        return view;
    }

    public void onMenuClick(int mid, View v) {
        if (mid == -2) {
            finish();
        }
    }
}
