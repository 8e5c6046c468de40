/*
 * Shows a grid of home-screen backgrounds and lets the user pick one. initData fetches the list of
 * background URLs, showData puts an empty entry for the built-in default in front of them, and
 * DataAdapter draws each cell as a local file, a remote image or the default drawable. A tap on
 * the default or on an already downloaded background stores it through ConfigureUtils and
 * refreshes the grid. A tap on any other background only downloads it. The activity and the
 * adapter share selectedView, which tracks the single highlighted cell.
 */
package com.zenbefen.android.main.setting;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.zenbefen.android.app1296.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.util.AnimateFirstDisplayListener;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.ImageOption;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.ValidateHelper;
import com.zenbefen.android.main.views.BgItemView;
import com.lib.util.MLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class BgManagerActivity extends BaseSimpleActivity {
    private GridView gridView;
    private DataAdapter adapter;
    private List<String> bgUrls;
    /**
     * The cell currently drawn as selected, or null until getView or a tap sets it; it is cleared
     * and replaced on each successful selection.
     */
    private BgItemView selectedView;
    private DisplayImageOptions options = ImageOption.def_50;
    private AnimateFirstDisplayListener animateFirstDisplayListener = new AnimateFirstDisplayListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bgmanager_layout);
        actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
        actionBar.setActionView(getActionView(R.drawable.back_selector));
        actionBar.setTitle("背景管理");
        actionBar.showLoading();
        gridView = findViewById(R.id.gridView);
        initData();
    }


    /**
     * Loads the background URL list. Only a successful parse reaches showData, so the grid stays
     * empty after a network or parse failure.
     */
    private void initData() {
        String url = ConfigureUtils.getHomeBgUrl();
        fh.get(url, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t, String strUrl) {
                actionBar.hideLoading();
                // Skips parsing and grid setup once the activity is closing, because the response
                // can arrive after the user has left.
                if (!isFinishing()) {
                    try {
                        List<String> newBgs = JsonUtil.getHomeBg(t);
                        showData(newBgs);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse failure passes the raw response text to the error helper.
                        ValidateHelper.showFailureError(mActivity, t);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                actionBar.hideLoading();
                ValidateHelper.showFailureError(mActivity, strMsg);
            }
        });
    }

    /**
     * Rebuilds the list on each call, so grid position N maps to bgUrls index N. Index 0 is the
     * default and indexes 1 and up are the fetched URLs.
     */
    private void showData(List<String> newBgs) {
        bgUrls = new ArrayList<>();
        // The first entry stands for the built-in default background
        bgUrls.add("");
        bgUrls.addAll(newBgs);
        adapter = new DataAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                final BgItemView itemView = (BgItemView) v;
                // Tapping the cell that is already selected does nothing.
                if (itemView.isSelect()) {
                    return;
                }
                if (position == 0) {
                    // An empty path is how the adapter recognizes the default background: getView
                    // selects cell 0 when the stored path is empty.
                    ConfigureUtils.setHomeBackground("");
                    // The stored background is set before the refresh because the adapter rereads
                    // it in notifyDataSetChanged.
                    adapter.notifyDataSetChanged();
                    // selectedView is the one highlighted view, so it must be cleared before another
                    // view is marked. This keeps a single selection.
                    if (selectedView != null) {
                        selectedView.select(false);
                    }
                    itemView.select(true);
                    selectedView = itemView;
                } else {
                    final String furl = bgUrls.get(position);
                    File file = new File(Variable.FILE_PATH);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // Looks up whether this URL already has a local file. Only an existing,
                    // non-empty path is applied right away; otherwise the image is downloaded
                    // first.
                    String path = ConfigureUtils.findHomeBackground(furl);
                    if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                        ConfigureUtils.setHomeBackground(path);
                        adapter.notifyDataSetChanged();
                        if (selectedView != null) {
                            selectedView.select(false);
                        }
                        itemView.select(true);
                        selectedView = itemView;
                    } else {
                        // Each download gets a new file name from the millisecond clock, so
                        // repeated downloads of one URL do not overwrite each other.
                        final String filePath = Variable.FILE_PATH + System.currentTimeMillis() + ".png";
                        itemView.showLoading();
                        String tempUrl = furl;
                        // Appending "" turns a null URL into "null" so that endsWith cannot fail.
                        // For example, a URL ending in "!square" is fetched as the same URL ending
                        // in "!default568x2". replace swaps every occurrence, not just the suffix.
                        if ((tempUrl + "").endsWith("!square")) {
                            tempUrl = tempUrl.replace("!square", "!default568x2");
                        }
                        MLog.log("teUrl:%0", tempUrl);
                        fh.download(tempUrl, filePath, new AjaxCallBack<File>() {

                            @Override
                            public void onSuccess(File t, String strUrl) {
                                // Records the original URL, not the rewritten one, against the
                                // file. The cell is then marked downloaded but not selected, so
                                // applying this background takes another tap.
                                ConfigureUtils.mappingHomeBackground(furl, filePath);
                                itemView.hideLoading();
                                itemView.setDownload(true);
                            }

                            @Override
                            public void onFailure(Throwable t, String strMsg) {
                                itemView.hideLoading();
                                CustomToast.showToast(mActivity, strMsg);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Draws cells straight from bgUrls and decides each cell's selection by comparing its local
     * path with homePath.
     */
    private class DataAdapter extends BaseAdapter {
        /**
         * Holds the stored background path as of the last constructor call or refresh. An empty
         * value means the default is in use.
         */
        private String homePath = "";
        private Drawable defaultDrawable;

        public DataAdapter() {
            homePath = ConfigureUtils.getHomeBackground();
            // If the asset cannot be opened, defaultDrawable stays null and cell 0 is drawn
            // without that background.
            try (InputStream in = getAssets().open("metro_default_bg.png")) {
                defaultDrawable = new BitmapDrawable(getResources(), in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getCount() {
            // Before showData runs, bgUrls is null and the grid has no cells.
            return bgUrls == null ? 0 : bgUrls.size();
        }

        @Override
        public void notifyDataSetChanged() {
            // Rereads the stored background before redrawing, so the selection flags computed in
            // getView match the latest choice.
            homePath = ConfigureUtils.getHomeBackground();
            super.notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            // getView reads rows by position from bgUrls, so no row object is returned here.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup group) {
            if (convertView == null) {
                // Cells are created in code and reused as they scroll. Each branch below resets
                // the selection and download state so a reused cell keeps no stale flags.
                convertView = new BgItemView(mContext, null);
            }
            BgItemView rectView = (BgItemView) convertView;
            String url = bgUrls.get(position);
            String path = ConfigureUtils.findHomeBackground(url);
            if (position == 0) {
                rectView.getImageView().setBackgroundDrawable(defaultDrawable);
                rectView.select(TextUtils.isEmpty(homePath));
                rectView.setDownload(true);
            } else {
                // A cell counts as downloaded only when the lookup gives a non-empty path that
                // exists on disk. Otherwise the remote image is shown as a preview and the cell is
                // left unselected.
                File file = new File(path);
                if (!TextUtils.isEmpty(path) && file.exists()) {
                    loader.displayImage(Uri.fromFile(file).toString(),
                                           rectView.getImageView(), options,
                                           animateFirstDisplayListener);
                    rectView.select(homePath.equals(path));
                    rectView.setDownload(true);
                } else {
                    loader.displayImage(url,
                                           rectView.getImageView(), options,
                                           animateFirstDisplayListener);
                    rectView.select(false);
                    rectView.setDownload(false);
                }
            }
            // Seeds selectedView from the first selected row drawn, so the first tap can unselect it.
            if (rectView.isSelect() && selectedView == null) {
                selectedView = rectView;
            }
            return convertView;
        }

    }
}
