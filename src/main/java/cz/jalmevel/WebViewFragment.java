/*
 * Shows HTML, escaped plain text or a web page in a WebView, chosen by arguments that newInstance
 * stores. onCreateView inflates the layout, then onActivityCreated finds the WebView and loads the
 * content by its type code. When a script is given, it also installs a client that runs the script
 * after each page loads and sends mailto and web links to outside apps. The loaders do nothing
 * while webInfo is null, before onActivityCreated has run. newEmailIntent is a separate static
 * helper.
 */
package cz.jalmevel;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.MailTo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cz.jalmevel.util.B;
import cz.jalmevel.util.Intents;
import cz.jalmevel.util.LinkWebViewClient;
import cz.jalmevel_utils.R;

public class WebViewFragment extends Fragment {

	private static final String PARAM_CONTENT = "PARAM_CONTENT";
	private static final String PARAM_CONTENT_TYPE = "PARAM_CONTENT_TYPE";
	private final static String PARAM_JAVASCRIPT_TO_EXECUTE = "PARAM_JAVASCRIPT_TO_EXECUTE";
	/**
	 * Type codes for newInstance; any other value, or no value, loads nothing.
	 */
	public static final int CONTENT_TYPE_HTML = 2;
	public static final int CONTENT_TYPE_TEXT = 3;
	public static final int CONTENT_TYPE_URL = 1;

	protected WebView webInfo;
	private String content;

	public static WebViewFragment newInstance(String content, final int contentType) {
		return newInstance(content, contentType, null);
	}
	
	/**
	 * Arguments survive fragment recreation, so the content is reloaded from them each time
	 * onActivityCreated runs; jsToExecute may be null, meaning no script.
	 */
	public static WebViewFragment newInstance(String content, final int contentType, String jsToExecute) {
		Bundle args = new Bundle();
		args.putString(PARAM_CONTENT, content);
		args.putInt(PARAM_CONTENT_TYPE, contentType);
		args.putString(PARAM_JAVASCRIPT_TO_EXECUTE, jsToExecute);
		WebViewFragment fragment = new WebViewFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		webInfo = (WebView) getView().findViewById(R.id.webview);
		Integer contentType = B.getINT(getArguments(), PARAM_CONTENT_TYPE);
		String content  = B.getString(getArguments(), PARAM_CONTENT);
		if (contentType != null){
			if (contentType == CONTENT_TYPE_HTML) {
				setWebViewHtml(content);
			} else if (contentType == CONTENT_TYPE_TEXT) {
				setWebViewText(content);
			} else if (contentType == CONTENT_TYPE_URL) {
				setWebViewURL(content);
			}
		}
		// Read after the content starts loading; the script itself runs from onPageFinished, not
		// here.
		String jsToExecute  = B.getString(getArguments(), PARAM_JAVASCRIPT_TO_EXECUTE);
		if (jsToExecute != null) {
			executeJavascript(jsToExecute);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.simple_webview, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@SuppressLint("NewApi")
	public void setWebViewText(String text) {
		// Escapes plain text and wraps it in a minimal page with no margins and 16pt text.
		String header = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + "<body style='padding: 0px; margin: 0px; font-size: 16pt'>" + "<head></head>";

		String footer = "</body>";

		// htmlEncode escapes markup characters, so text such as a<b becomes a&lt;b and shows
		// literally instead of starting a tag.
		String content = header + TextUtils.htmlEncode(text) + footer;

		setWebViewHtml(content);
	}

	@SuppressLint("NewApi")
	public void setWebViewHtml(String html) {

		if (webInfo != null) {

			// setLayerType exists from API 11 on; below that the WebView keeps its default
			// rendering.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				webInfo.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
			// loadDataWithBaseURL takes the data as it is, so "#" or "%" in it is not read as part
			// of a URL; the encoding argument makes non-ASCII text render as UTF-8.
			webInfo.loadDataWithBaseURL(null, html, "text/html; charset=utf-8", "utf-8", null);

		}
	}

	@SuppressLint("NewApi")
	public void setWebViewURL(String url) {
		if (webInfo != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				webInfo.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
			webInfo.loadUrl(url);
			webInfo.setBackgroundColor(Color.TRANSPARENT);
			webInfo.requestFocus(View.FOCUS_DOWN);
		}
	}
	
	/**
	 * Needs webInfo already set by onActivityCreated. Enables JavaScript and replaces the WebView
	 * client, so the script runs again on each page that finishes, including later navigations.
	 */
	public void executeJavascript(String jsToExecute) {
		webInfo.getSettings().setJavaScriptEnabled(true);
		webInfo.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onPageFinished(WebView view, String url)
	        {
	            // The javascript: prefix makes loadUrl run the script in the current page.
	            String javaScript = "javascript: " + jsToExecute;
	            view.loadUrl(javaScript);
	        }
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean ok = true;
				if(url.startsWith("mailto:")) {
					MailTo mt = MailTo.parse(url);
					Intent intent = Intents.sendEmail(mt.getTo(), mt.getSubject(), mt.getBody());
				    LinkWebViewClient.start(view, intent);
				} else if(url.startsWith("http:") || url.startsWith("https:")) {
					Intent intent = Intents.browseURL(url);
				    LinkWebViewClient.start(view, intent);
				} else {
					ok = false;
				}
				return ok;
			}
		});
	}

	/**
	 * Builds a send intent. EXTRA_EMAIL and EXTRA_CC take string arrays, so the single address and
	 * cc are each wrapped in a one-element array. The message/rfc822 type points the chooser at
	 * email apps.
	 */
	public static Intent newEmailIntent(String address, String subject, String body, String cc) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { address });
		intent.putExtra(Intent.EXTRA_TEXT, body);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_CC, new String[] { cc });
		intent.setType("message/rfc822");
		return intent;
	}

}
