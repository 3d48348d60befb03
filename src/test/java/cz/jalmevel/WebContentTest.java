/*
 * Checks how WebViewFragment loads each of its three content types and how both it and
 * LinkWebViewClient turn clicked links into outside intents. Fragments are attached to a real
 * FragmentActivity through show, and the WebView shadow reports what was loaded and which client
 * is set. Robolectric's started-activity queue records the intents, and checkActivities(true)
 * makes a start fail when no activity would answer it.
 */
package cz.jalmevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cz.jalmevel.util.LinkWebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebContentTest {

	@Test
	public void webViewFragmentLoadsHtmlTextAndUrlContent() {
		// loaded as it is, so "#" and "%" are not read as parts of a URL
		String html = "<b style='color:#f00'>50% bold</b>";
		assertEquals(html, shadowOf(show(WebViewFragment.newInstance(html, WebViewFragment.CONTENT_TYPE_HTML)).webInfo).getLastLoadDataWithBaseURL().data);

		// Plain text is wrapped into an XML-declared document whose body ends with the text
		// itself.
		String text = shadowOf(show(WebViewFragment.newInstance("plain", WebViewFragment.CONTENT_TYPE_TEXT)).webInfo).getLastLoadDataWithBaseURL().data;
		assertTrue(text.startsWith("<?xml"));
		assertTrue(text.endsWith("plain</body>"));

		assertEquals("http://127.0.0.1/page", shadowOf(show(WebViewFragment.newInstance("http://127.0.0.1/page", WebViewFragment.CONTENT_TYPE_URL)).webInfo).getLastLoadedUrl());
	}

	@Test
	public void fragmentLinksGoOutAsIntents() {
		// The third argument is a script. Giving one turns JavaScript on and, once the page
		// finishes, loads the script as a javascript: URL.
		WebViewFragment fragment = show(WebViewFragment.newInstance("<a href='x'>x</a>", WebViewFragment.CONTENT_TYPE_HTML, "init()"));
		WebView view = fragment.webInfo;
		assertTrue(view.getSettings().getJavaScriptEnabled());
		WebViewClient client = shadowOf(view).getWebViewClient();
		Activity activity = fragment.getActivity();

		// A mailto link is split: only the address becomes the data, and the subject and body
		// query values become extras.
		assertTrue(client.shouldOverrideUrlLoading(view, "mailto:info@example.com?subject=Hi&body=Text"));
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("info@example.com", mail.getData().getSchemeSpecificPart());
		assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Text", mail.getStringExtra(Intent.EXTRA_TEXT));

		assertTrue(client.shouldOverrideUrlLoading(view, "https://example.com/a"));
		Intent browse = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("https://example.com/a", browse.getDataString());

		// Returning false leaves a local file for the WebView itself to load.
		assertFalse(client.shouldOverrideUrlLoading(view, "file:///a.html"));
		// with no mail app the link is dropped
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertTrue(client.shouldOverrideUrlLoading(view, "mailto:info@example.com"));
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Idling the main looper lets any posted script load run before the last loaded URL is
		// read.
		client.onPageFinished(view, "x");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("javascript: init()", shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void linkWebViewClientRoutesEachSchemeOutside() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WebView view = new WebView(activity);
		LinkWebViewClient client = new LinkWebViewClient();
		String[][] cases = {{"http://example.com", Intent.ACTION_VIEW}, {"tel:123", Intent.ACTION_DIAL}, {"mailto:a@example.com", Intent.ACTION_SENDTO}};
		// Each scheme maps to its own action, and the link is kept unchanged as the intent's data,
		// unlike the fragment's mailto handling.
		for (String[] c : cases) {
			assertTrue(client.shouldOverrideUrlLoading(view, c[0]));
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(c[1], intent.getAction());
			assertEquals(c[0], intent.getDataString());
		}
		// nothing answers an unknown scheme, so nothing starts
		assertTrue(client.shouldOverrideUrlLoading(view, "unknown:x"));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// with no dialer or mail app the link is dropped
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertTrue(client.shouldOverrideUrlLoading(view, "tel:123"));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/**
	 * Executing pending transactions at once creates the fragment's view, so its WebView exists
	 * when the caller reads it.
	 */
	private static WebViewFragment show(WebViewFragment fragment) {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		return fragment;
	}
}
