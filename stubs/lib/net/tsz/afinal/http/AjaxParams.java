// Stand-in for the afinal HTTP library (not served by any registry).
package net.tsz.afinal.http;

import android.net.Uri;

/**
 * FinalHttp.post sends the pairs URL-encoded, in the order they were put, as the request body.
 */
public class AjaxParams {
    private final Uri.Builder params = new Uri.Builder();

    public void put(String key, String value) {
        params.appendQueryParameter(key, value);
    }

    @Override
    public String toString() {
        return params.build().getEncodedQuery();
    }
}
