package cz.jalmevel.apptemplate;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import cz.jalmevel.Constants;
import cz.jalmevel.action.ActionEvent;
import cz.jalmevel.action.ActionListener;
import cz.jalmevel.action.ActionService;
import cz.jalmevel.util.ExceptionUtils;
import cz.jalmevel.util.NetworkUtils;

import java.util.Date;

import org.taltevik.ImporterException;

public abstract class SplashscreenActivity extends BaseEasyPermisionActivity implements ActionListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		init();

		// With a check started, the activity finishes when the check's event has been handled.
		if (shouldCheckUpdate(savedInstanceState)) {
			checkUpdate();
		} else {
			finish();
		}
	}

	protected boolean shouldCheckUpdate(Bundle savedInstanceState) {
		long diff = new Date().getTime() - getUpdateDate().getTime();
		// Checks at most once a day. With no saved date the stored 0 makes diff huge, so the first
		// launch checks.
		return savedInstanceState == null && NetworkUtils.isOnline(this) && diff > Constants.DAY_IN_MS;
	}

	private void checkUpdate() {
		checkUpdate(this, this, getAbstractDb());
	}

	/**
	 * Does nothing when offline; the listener is to remove itself when the check's event arrives.
	 */
	public static void checkUpdate(Context ctx, ActionListener actionListener, AbstractDB db) {
		if (NetworkUtils.isOnline(ctx)) {
			ActionService.addListener(actionListener);

			String url = db.getUpdateContentUrl();
			ActionService.execute(new StandardImportAction(db.newSession(), db.getObjectFactory(), null, true, url));
		}
	}

	@Override
	public void onActionEvent(ActionEvent actionEvent) {
		ActionService.removeListener(this);
		if (actionEvent.type == ActionEvent.TYPE_SUCCESS) {
			saveUpdateDate();
		} else if (actionEvent.type == ActionEvent.TYPE_FAILURE) {
			// A missing update resource triggers the upgrade prompt, which finishes the activity
			// when it is dismissed.
			if (ExceptionUtils.isReason(actionEvent, ImporterException.Reason.RESOURCE_DOES_NOT_EXIST)) {
				AppUpgradeDialogFragment dialog = new AppUpgradeDialogFragment();
				dialog.show(getSupportFragmentManager(), "appUpgrade");
				return;
			}
		}
		finish();
	}

	/**
	 * A splash screen that is gone no longer hears the check, which goes on in the service.
	 */
	@Override
	protected void onDestroy() {
		ActionService.removeListener(this);
		super.onDestroy();
	}

	private void saveUpdateDate() {
		Date date = new Date(System.currentTimeMillis());
		SharedPreferences prefs = getPreferences(MODE_APPEND);
		// apply already persists the value; the following empty commit writes nothing new.
		prefs.edit().putLong("lastUpdateCheck", date.getTime()).apply();
		prefs.edit().commit();
	}

	protected Date getUpdateDate() {
		SharedPreferences prefs = getPreferences(MODE_APPEND);
		return new Date(prefs.getLong("lastUpdateCheck", 0L));
	}

	protected abstract void init();

	protected abstract AbstractDB getAbstractDb();
}
