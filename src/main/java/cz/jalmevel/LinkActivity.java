/*
 * Handles an incoming link intent through launchActivity, then finishes in every case; if
 * launching throws, it logs the error instead of crashing. It also renders HTML with tappable
 * links into a TextView.
 */
package cz.jalmevel;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.widget.TextView;

import cz.jalmevel.util.StringUtils;

public class LinkActivity extends Activity {

	protected static final String TAG = LinkActivity.class.getSimpleName();

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		try {
			launchActivity();

		} catch (Exception e) {
			Log.e(TAG, "Cannot open activity:" + getIntent());

		} finally {
			finish();
		}
	}

	protected void launchActivity() throws Exception {
		// fails for links without scheme, host or path
		getIntent().getData().getScheme();
		getIntent().getData().getHost();
		getIntent().getData().getPath().substring(1);

		Log.e(TAG, "Launching: " + getIntent());
	}


	/**
	 * Empty HTML clears the view; otherwise links become tappable through LinkMovementMethod.
	 */
	public static void clickableHtmlIntoTextView(TextView textView, String html) {
		if (StringUtils.isEmpty(html)) {
			textView.setText(null);
		} else {
			textView.setText(Html.fromHtml(html));
			textView.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}
}
