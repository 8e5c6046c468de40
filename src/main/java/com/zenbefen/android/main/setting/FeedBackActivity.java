/*
 * Runs a chat-style feedback screen. Sent messages appear on the right and app replies appear on
 * the left, headed by a fixed greeting row. onCreate binds the annotated views, installs the send
 * handler and list adapter, adds the greeting and starts the first load. The list then calls
 * onLoadMore, which parses the feedback history into FeedBack rows. Sending goes through a short
 * delay into submit. On success, submit appends the message locally instead of reloading. Both
 * network paths report problems through showError or a connectivity toast.
 */
package com.zenbefen.android.main.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dingdone.lib.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.file.UserContext;
import com.zenbefen.android.main.file.UserInfo;
import com.zenbefen.android.main.util.AnimateFirstDisplayListener;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.InjectByName;
import com.zenbefen.android.main.util.Injection;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.views.RoundImageView;
import com.zenbefen.android.main.viewstyle.DataLoadListener;
import com.zenbefen.android.main.xlistview.DataListAdapter;
import com.zenbefen.android.main.xlistview.DataListView;
import com.zenbefen.android.main.xlistview.ListViewLayout;
import com.zenbefen.android.main.xlistview.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseSimpleActivity implements DataLoadListener {
    @InjectByName
    private View btn_send;
    @InjectByName
    private EditText et_msg;
    @InjectByName
    private ListViewLayout listView;
    @InjectByName
    private TextView tv_send;
    @InjectByName
    private ProgressBar p_progress;

    /**
     * Read once in onCreate. It supplies the avatar shown on the user's own rows.
     */
    private UserInfo userInfo;

    public void showToast(String msg) {
        CustomToast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }


    public void goBack() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.zenbefen.android.app1296.R.layout.feedback_activity);
        // Must run before the click listener and list setup below, since they all use injected
        // fields.
        Injection.init(this);
        fh = Util.getFinalHttp();
        loader = ImageLoader.getInstance();
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appending "" turns the editable text into a String, and the empty check rejects
                // a blank submit. Whitespace-only text still passes.
                final String msg = et_msg.getText() + "";
                if (TextUtils.isEmpty(msg)) {
                    showToast("请输入建议的内容");
                    return;
                }
                // The input is cleared and the send label is swapped for the spinner before the
                // request. The spinner stays until submit's callbacks restore it.
                et_msg.setText("");
                tv_send.setVisibility(View.GONE);
                p_progress.setVisibility(View.VISIBLE);
                // Runs submit 300 ms later on the looper of the thread that handles the click.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        submit(msg);
                    }
                }, 300);

            }
        });
        actionBar.setBackgroundColor(Color.parseColor("#F8F9F8"));
        actionBar.setTitleColor(Color.BLACK);
        actionBar.setTitle("意见反馈");
        actionBar.setDividerColor(Color.parseColor("#cdcdcd"));
        actionBar.setActionView(com.zenbefen.android.app1296.R.drawable.btn_feedback_back_selector);
        userInfo = UserContext.getUser();
        listView.setListLoadCall(this);
        // The adapter is built with a null item callback. Rows come only from appendData calls in
        // this class.
        listView.setAdapter(new DataAdapter(null));
        addDefault();

        actionBar.showLoading();
        listView.firstLoad();
    }

    @Override
    public void onMenuClick(int mid, View v) {
        // Menu id -2 closes the screen with the slide animation. Other ids are ignored.
        switch (mid) {
            case -2:
                goBack();
                break;
        }
    }

    /**
     * Adds the greeting with reply flag "1" so it is drawn on the left with the app icon, then
     * turns off pull-to-load-more. It runs on create and again after each refresh clears the list,
     * so the greeting always comes first.
     */
    private void addDefault() {
        ArrayList<FeedBack> list = new ArrayList<>();
        FeedBack bean = new FeedBack("我是 " + ConfigureUtils.app_name + " 产品经理,有什么建议请发送给我.", "1");
        list.add(bean);
        listView.getAdapter().appendData(list);
        listView.showData(true);
        listView.setPullLoadEnable(false);
    }

    /**
     * Picks the left or right bubble from each row's reply flag. Views are cached in an ItemView
     * stored as the row's tag.
     */
    private class DataAdapter extends DataListAdapter {
        private AnimateFirstDisplayListener listener = new AnimateFirstDisplayListener();

        public DataAdapter(ItemViewCallBack itemViewCallBack) {
            super(itemViewCallBack);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row reuses the holder from its tag, so findViewById runs only once per
            // inflated row.
            ItemView itemView = null;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(com.zenbefen.android.app1296.R.layout.feedback_list_item, null);
                itemView = new ItemView();
                itemView.tv_time = convertView.findViewById(com.zenbefen.android.app1296.R.id.tv_time);
                itemView.left = convertView.findViewById(R.id.left);
                itemView.right = convertView.findViewById(R.id.right);
                itemView.tv_left = convertView.findViewById(com.zenbefen.android.app1296.R.id.tv_left);
                itemView.tv_right = convertView.findViewById(com.zenbefen.android.app1296.R.id.tv_right);
                itemView.left_icon = convertView.findViewById(com.zenbefen.android.app1296.R.id.left_icon);
                itemView.right_icon = convertView.findViewById(com.zenbefen.android.app1296.R.id.right_icon);
                convertView.setTag(itemView);
            } else {
                itemView = (ItemView) convertView.getTag();
            }
            FeedBack backBean = (FeedBack) getItem(position);
            // "1" marks a message from the app side, shown on the left
            if ("1".equals(backBean.getReply())) {
                itemView.left.setVisibility(View.VISIBLE);
                itemView.right.setVisibility(View.GONE);
                itemView.tv_left.setText(backBean.getContent());
                itemView.left_icon.setImageResource(io.vov.vitamio.R.drawable.ic_launcher);
            } else {
                itemView.left.setVisibility(View.GONE);
                itemView.right.setVisibility(View.VISIBLE);
                itemView.tv_right.setText(backBean.getContent());
                // Uses the user's avatar when one is available, and otherwise the default icon.
                if (userInfo != null && userInfo.getAvatar() != null) {
                    loader.displayImage(userInfo.getAvatar().getUrl(), itemView.right_icon, listener);
                } else {
                    itemView.right_icon.setImageResource(com.zenbefen.android.app1296.R.drawable.metro_default_icon);
                }
            }
            return convertView;
        }

    }

    /**
     * One chat row. reply is "1" for the app side and "0" for the user's own text. time is filled
     * only from the server's create_time.
     */
    public static class FeedBack {
        private String time;
        private String content;
        private String reply;

        public FeedBack() {
        }

        public FeedBack(String content, String reply) {
            this.content = content;
            this.reply = reply;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getReply() {
            return reply;
        }

        public void setReply(String reply) {
            this.reply = reply;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }

    /**
     * Holds the views of one feedback row, cached as the row's tag so recycled rows skip the
     * lookups.
     */
    public static class ItemView {
        public View left, right;
        public TextView tv_left, tv_right;
        public RoundImageView left_icon, right_icon;
        public TextView tv_time;
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        // A refresh empties the adapter and puts the greeting back first, so fetched rows always
        // follow it.
        if (isRefresh) {
            xListLayout.getAdapter().clearData();
            addDefault();
        }
        String url = ConfigureUtils.getFeedBackUrl();
        fh.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t, String strUrl) {
                if (!isFinishing()) {
                    ArrayList<FeedBack> list = new ArrayList<>();
                    try {
                        JSONArray array = new JSONArray(t);
                        int len = array.length();
                        // Flattens the history into rows. For example,
                        // [{"content":"A","reply":[{"reply_content":"B"}]}] yields A with flag "0"
                        // on the right, then B with flag "1" on the left.
                        for (int i = 0; i < len; i++) {
                            JSONObject object = array.getJSONObject(i);
                            FeedBack feedBack = new FeedBack();
                            feedBack.setContent(JsonUtil.parseJsonBykey(object, "content"));
                            feedBack.setTime(JsonUtil.parseJsonBykey(object, "create_time"));
                            feedBack.setReply("0");
                            list.add(feedBack);
                            // The inner catch lets an entry without a usable "reply" array keep
                            // its own row. Replies parsed before a failure stay in the list.
                            try {
                                JSONArray jsonArray = object.getJSONArray("reply");
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject o = jsonArray.getJSONObject(j);
                                    FeedBack rep = new FeedBack(JsonUtil.parseJsonBykey(o, "reply_content"), "1");
                                    list.add(rep);
                                }
                            } catch (Exception e) {
                            }
                        }
                        // Appends all rows in one call after the loop. An exception anywhere in
                        // the outer parse skips this call and shows the failure state instead.
                        listView.getAdapter().appendData(list);
                        //是否加载更多
                        xListLayout.setPullLoadEnable(false);
                    } catch (Exception e) {
                        listView.showFailure();

                    } finally {
                        // Runs after both success and parse failure, so the loading indicator is
                        // always hidden and the list shown.
                        actionBar.hideLoading();
                        listView.showData(true);
                        //滚动到底部
                        XListView n = listView.getListView();
                        n.setSelection(n.getBottom());

                    }
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                // A lost connection gets its own message; any other failure text goes through
                // showError.
                if (!Util.isConnected()) {
                    showToast(getResources().getString(com.zenbefen.android.app1296.R.string.no_connection));
                } else {
                    showError(strMsg);
                }
                actionBar.hideLoading();
            }
        });
    }

    /**
     * Posts the message with app and device fields, and sends contact as an empty string.
     */
    protected void submit(final String msg) {
        AjaxParams params = new AjaxParams();
        params.put("app_id", ConfigureUtils.app_id);
        params.put("client_type", ConfigureUtils.client_type);
        params.put("device_token", Util.getDeviceToken(this));
        params.put("program_version", Util.getVersionName(this));
        params.put("content", msg);
        params.put("system", Util.getSystem());
        params.put("types", Util.getTypes());
        params.put("contact", "");
        Util.log(params + "");
        String url = ConfigureUtils.getApi("feedback", "setFeedback_url", "");
        fh.post(url, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t, String strUrl) {
                if (!isFinishing()) {
                    try {
                        JSONObject object = new JSONObject(t);
                        String error = JsonUtil.parseJsonBykey(object, "error");
                        // An empty "error" field counts as success. The sent text is then appended
                        // as a right-side row with flag "0" instead of reloading the history.
                        if (TextUtils.isEmpty(error)) {
                            ArrayList<FeedBack> list = new ArrayList<>();
                            FeedBack bean = new FeedBack(msg, "0");
                            list.add(bean);
                            listView.getAdapter().appendData(list);
                            showToast("反馈成功,感谢你的参与!");
                            listView.showData(true);
                            //滚动到底部
                            XListView n = listView.getListView();
                            n.setSelection(n.getBottom());
                        } else {
                            // A non-empty error from the server is shown after the "操作失败:" prefix.
                            showToast("操作失败:" + error);
                        }
                    } catch (Exception e) {
                        showError("");
                    } finally {
                        // Restores the send label and hides the spinner after success, server
                        // error and parse failure alike.
                        tv_send.setVisibility(View.VISIBLE);
                        p_progress.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                // Once the activity is finishing, the failure is neither reported nor the button
                // restored.
                if (!isFinishing()) {
                    showError("");
                    tv_send.setVisibility(View.VISIBLE);
                    p_progress.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * An empty message shows the generic error. A message containing "error" is read as JSON and
     * its "msg" field is shown, or the generic error if that JSON does not parse. Any other
     * non-empty message shows the generic error.
     */
    public void showError(String msg) {
        if (TextUtils.isEmpty(msg)) {
            showToast(getString(com.zenbefen.android.app1296.R.string.error_connection));
        } else {
            // For example, the message {"error":1,"msg":"x"} shows "x". Text containing "error"
            // that is not JSON falls back to the generic message.
            if (msg.contains("error")) {
                try {
                    JSONObject object = new JSONObject(msg);
                    showToast(JsonUtil.parseJsonBykey(object, "msg"));
                } catch (JSONException e) {
                    showToast(getString(com.zenbefen.android.app1296.R.string.error_connection));
                }
            } else {
                showToast(getString(com.zenbefen.android.app1296.R.string.error_connection));
            }
        }

    }
}
