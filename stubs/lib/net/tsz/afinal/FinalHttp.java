// Stand-in for the afinal HTTP library (not served by any registry): real HTTP over
// HttpURLConnection on a background thread, with the callback run on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Each get, post or download starts its own thread, and the callback is posted to the main looper.
 * A non-null body makes the request a POST. A status of 300 or more fails with an IOException, and
 * the error body, when there is one, is passed as the failure message. A download streams the
 * response to the target path and hands back that File.
 */
public class FinalHttp {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void get(String url, AjaxCallBack<String> callBack) {
        request(url, null, null, callBack);
    }

    public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
        request(url, params.toString(), null, callBack);
    }

    public void download(String url, String target, AjaxCallBack<File> callBack) {
        request(url, null, target, callBack);
    }

    private <T> void request(final String url, final String body, final String target, final AjaxCallBack<T> callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                Throwable error = null;
                String msg = null;
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                    if (body != null) {
                        c.setDoOutput(true);
                        c.getOutputStream().write(body.getBytes("UTF-8"));
                    }
                    if (c.getResponseCode() >= 300) {
                        msg = c.getErrorStream() == null ? "" : copy(c.getErrorStream(), new ByteArrayOutputStream()).toString("UTF-8");
                        throw new IOException("HTTP " + c.getResponseCode());
                    }
                    if (target == null) {
                        result = copy(c.getInputStream(), new ByteArrayOutputStream()).toString("UTF-8");
                    } else {
                        copy(c.getInputStream(), new FileOutputStream(target)).close();
                        result = new File(target);
                    }
                } catch (Exception e) {
                    error = e;
                    msg = msg == null ? e.getMessage() : msg;
                }
                final Object r = result;
                final Throwable t = error;
                final String m = msg;
                handler.post(new Runnable() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void run() {
                        if (t == null) {
                            callBack.onSuccess((T) r, url);
                        } else {
                            callBack.onFailure(t, m);
                        }
                    }
                });
            }
        }).start();
    }

    private static <O extends OutputStream> O copy(InputStream in, O out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out;
    }
}
