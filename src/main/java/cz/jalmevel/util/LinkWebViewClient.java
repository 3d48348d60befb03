package cz.jalmevel.util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.List;

/**
 * Routes every link clicked in the WebView to an outside app, so no link is ever loaded inside the
 * view.
 */
public class LinkWebViewClient extends WebViewClient {

    public static final String TAG = LinkWebViewClient.class.getSimpleName();

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.i(TAG, "Intercepting [" + url + "]");

        if (url != null) {

            // A prefix test, so "https" matches as well. The three handled schemes start
            // activities with no resolve check; start() drops a link that no app handles.
            if (url.startsWith("http")) {
                // open links in external browser
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                start(view, intent);
            } else if (url.startsWith("tel")) {
                // open phone call
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(url));
                start(view, intent);
            } else if (url.startsWith("mailto")) {
                // open mail client
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse(url));
                start(view, intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Other schemes are launched only when an activity resolves them; otherwise the
                // click is dropped silently.
                intent.setData(Uri.parse(url));

                // Verify that the intent will resolve to an activity
                List<ResolveInfo> activities = view.getContext().getPackageManager().queryIntentActivities(intent, 0);
                if (activities.size() > 0) {
                    view.getContext().startActivity(intent);
                }
            }
        }

        // consume event
        return true;
    }

    /**
     * Starts the intent from the view's context; a link that no app handles is dropped.
     */
    public static void start(WebView view, Intent intent) {
        try {
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No app handles [" + intent.getData() + "]", e);
        }
    }
}
