package cz.jalmevel.template;

import android.app.Application;
import android.content.Context;

import cz.jalmevel.TestSupport;
import cz.jalmevel.action.ActionEvent;
import cz.jalmevel.template.entity.Section;
import cz.jalmevel_utils.R;

import java.io.File;
import java.net.URI;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ContentServer;

/**
 * Starts the template app under Robolectric, the host: it serves stubs/server/content on the
 * configured update address, launches SplashActivity, runs the ActionService it asked for and
 * prints what the app did. Run it with the README's start command; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateAppStart {

	@Test
	public void start() throws Exception {
		TestSupport.app();
		Application app = RuntimeEnvironment.getApplication();
		URI address = URI.create(app.getString(R.string.update_content_url));
		ContentServer server = new ContentServer(new File("stubs/server/content"), address);
		try {
			System.out.println("Content server: stubs/server/content at " + address);
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			ActionEvent event = TestSupport.runStartedService();
			// No event means the splash started no service, as happens when a check was already
			// saved today.
			if (event == null) {
				System.out.println("No update check today");
			} else if (event.type == ActionEvent.TYPE_SUCCESS) {
				for (Section section : new TemplateDB(app).newSession().loadAll(Section.class)) {
					System.out.println("Stored section " + section.getGuid() + ": " + section.getTitle() + " (sort " + section.getSortIndex() + ", icon " + section.getIconId() + ")");
				}
				// Prints the saved check time; an unsaved one would print as 0 ms.
				System.out.println("Check date saved: " + new Date(splash.getPreferences(Context.MODE_PRIVATE).getLong("lastUpdateCheck", 0)));
			} else {
				System.out.println("Update failed: " + event.exception);
			}
			// Checked whatever the outcome, since a failed check can leave the prompt open.
			if (splash.getSupportFragmentManager().findFragmentByTag("appUpgrade") != null) {
				System.out.println("Upgrade prompt shown");
			}
		} finally {
			// Stops the server even when the launch throws, so it does not keep serving after the
			// run.
			server.stop();
		}
	}
}
