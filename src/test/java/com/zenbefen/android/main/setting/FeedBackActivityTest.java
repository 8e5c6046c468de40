/*
 * Robolectric tests of the feedback screen against the local API server. The list always starts
 * with the greeting row, followed by the stored messages and replies. Tests seed the server
 * directly with store and http, open the screen, and compare rows() as content/reply pairs. They
 * cover the back slide animation, the avatar load for a signed-in user, and the error toasts with
 * and without a network. They also cover sending, refusing empty or over-long input, and pull-down
 * reload.
 */
package com.zenbefen.android.main.setting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenbefen.android.app1296.R;
import com.zenbefen.android.main.App;
import com.zenbefen.android.main.file.UserContext;
import com.zenbefen.android.main.file.UserInfo;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.xlistview.ListViewLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

public class FeedBackActivityTest extends ServerTest {
    private static final String GREETING = "我是 App1296 产品经理,有什么建议请发送给我.";
    private FeedBackActivity activity;
    private ListViewLayout list;
    private String device;

    @Before
    public void setUp() throws Exception {
        // The same token the app sends, because getDeviceToken stores it on first use, so seeded
        // rows belong to this device.
        device = "app_id=1296&device_token=" + Util.getDeviceToken(App.instance);
    }

    @After
    public void tearDown() {
        // UserContext is static, so a user set by one test would otherwise leak into the next.
        UserContext.setUser(null);
    }

    private void open(int rows) throws Exception {
        activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        list = activity.findViewById(R.id.listView);
        // The count includes the greeting, so open(1) means no history.
        await(() -> list.getAdapter().getCount() == rows);
    }

    private String store(String content) throws Exception {
        // Keeps only the digits of the response, which the caller passes back as the message id.
        return http("/feedback", device + "&content=" + URLEncoder.encode(content, "UTF-8")).replaceAll("\\D", "");
    }

    private String rows() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            FeedBackActivity.FeedBack row = (FeedBackActivity.FeedBack) list.getAdapter().getItem(i);
            sb.append(row.getContent()).append('/').append(row.getReply()).append(';');
        }
        return sb.toString();
    }

    private String send(String msg) throws Exception {
        // Cleared so await sees only this send's toast.
        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.et_msg)).setText(msg);
        activity.findViewById(R.id.btn_send).performClick();
        // Done when the toast has appeared and the send label is visible again, which happens only
        // after the request has finished.
        await(() -> getTextOfLatestToast() != null && activity.findViewById(R.id.tv_send).getVisibility() == View.VISIBLE);
        // By then the spinner must be hidden again.
        assertEquals(View.GONE, activity.findViewById(R.id.p_progress).getVisibility());
        return getTextOfLatestToast();
    }

    @Test
    public void backButtonClosesScreenWithSlide() throws Exception {
        open(1);
        assertNotNull(find(list.getRootView(), "意见反馈"));
        find(list.getRootView(), "返回").performClick();
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.slide_in_left, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.slide_out_right, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void opensWithGreetingThenHistoryAndAvatar() throws Exception {
        // Stores a message, then a reply to it by its id, which gives a message row and a reply
        // row after the greeting.
        http("/feedback", "id=" + store("界面很好") + "&reply_content=" + URLEncoder.encode("谢谢", "UTF-8"));
        UserContext.setUser(new UserInfo(new UserInfo.Avatar("http://localhost:8090/bg/green.png!square")));
        open(3);
        assertEquals(GREETING + "/1;界面很好/0;谢谢/1;", rows());
        ImageView icon = list.getListView().getChildAt(1).findViewById(R.id.right_icon);
        await(() -> icon.getDrawable() != null);
        // -1 means the drawable did not come from a resource, so the avatar URL was loaded.
        assertEquals(-1, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void failedLoadShowsGenericErrorOrNoConnection() throws Exception {
        stopServer();
        open(1);
        assertEquals(activity.getString(R.string.error_connection), toast());
        ShadowToast.reset();
        // A null active network makes Util.isConnected false, so ValidateHelper picks
        // no_connection.
        shadowOf((ConnectivityManager) App.instance.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        open(1);
        assertEquals(activity.getString(R.string.no_connection), toast());
    }

    @Test
    public void sentMessageIsAppendedAndStored() throws Exception {
        open(1);
        assertEquals("反馈成功,感谢你的参与!", send("加个夜间模式"));
        assertEquals(GREETING + "/1;加个夜间模式/0;", rows());
        assertTrue(http("/feedback?" + device, null).contains("\"content\":\"加个夜间模式\""));
    }

    @Test
    public void emptyRefusedAndFailedSendsShowTheirMessages() throws Exception {
        open(1);
        assertEquals("请输入建议的内容", send(""));
        // 501 characters exceeds the server's 500 limit, and the server's msg text reaches the
        // toast.
        assertEquals("操作失败:内容不能超过500字", send(new String(new char[501]).replace('\0', 'x')));
        // Neither refused message was stored.
        assertEquals("[]", http("/feedback?" + device, null));
        stopServer();
        assertEquals(activity.getString(R.string.error_connection), send("x"));
        // A failed send adds no row.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void pullDownReloadsHistory() throws Exception {
        store("第一条");
        open(2);
        store("第二条");
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // A touch from y 10 to y 400 on an unscrolled list exceeds the 80dp pull threshold, so
            // XListView refreshes.
            list.getListView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 50, action == MotionEvent.ACTION_DOWN ? 10 : 400, 0));
        }
        await(() -> list.getAdapter().getCount() == 3);
        // The refresh replaced the rows, so the first message is not repeated.
        assertEquals(GREETING + "/1;第一条/0;第二条/0;", rows());
    }
}
