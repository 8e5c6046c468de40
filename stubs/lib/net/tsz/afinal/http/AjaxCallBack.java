// Stand-in for the afinal HTTP library (not served by any registry).
package net.tsz.afinal.http;

/**
 * Each request ends in exactly one of these two calls, run on the main thread.
 */
public abstract class AjaxCallBack<T> {
    public abstract void onSuccess(T t, String url);

    /** msg is the response body on an HTTP error status, else the exception's message. */
    public abstract void onFailure(Throwable t, String msg);
}
