/*
 * Builds intents for writing an email, opening a web address and opening this app's store page;
 * the caller starts them.
 */
package cz.jalmevel.util;

import android.content.Intent;
import android.net.Uri;

import cz.jalmevel.BaseApp;

public class Intents {

	public static Intent sendEmail(String to, String subject, String body) {
		// ACTION_SENDTO with a mailto URI limits the choice of apps to email clients.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", to, null));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		return intent;
	}

	public static Intent browseURL(String url) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	}

	/**
	 * The store page of this app's own package.
	 */
	public static Intent openAppStore() {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + BaseApp.getContext().getPackageName()));
	}
}
