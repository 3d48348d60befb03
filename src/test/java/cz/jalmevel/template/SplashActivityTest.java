/*
 * Drives SplashActivity against a local ContentServer on the configured update address and checks
 * the start-up flow. The started service is run by hand through TestSupport, and its ActionEvent
 * decides whether the splash finishes or shows the "appUpgrade" prompt. A stored lastUpdateCheck
 * time in the activity's preferences stops a second check on the same day. A third test covers
 * TemplateApp copying bundled cache assets once per stored app version. The server field is shared
 * by the tests and stopped after each one.
 */
package cz.jalmevel.template;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;

import cz.jalmevel.TestSupport;
import cz.jalmevel.action.ActionEvent;
import cz.jalmevel.apptemplate.AppUpgradeDialogFragment;
import cz.jalmevel.greendao.EternalDaoSession;
import cz.jalmevel.template.entity.Section;
import cz.jalmevel.util.Intents;
import cz.jalmevel_utils.R;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.taltevik.StorageHelper;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set only by serve(). It stays null in tests that start no server, which is why tearDown
	 * checks it.
	 */
	private ContentServer server;

	@Before
	public void setUp() {
		TestSupport.app();
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void firstLaunchStoresTheServedSectionsAndASameDayLaunchDoesNotCheck() throws Exception {
		serve(new File("stubs/server/content"));
		EternalDaoSession session = new TemplateDB(app).newSession();
		// This row is not in the served content. Only the three served sections remain afterwards,
		// so the update must drop it.
		session.insert(new Section(4L, "Removed", 9, 0));

		SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The splash stays open while its check is pending and finishes only once the service run
		// reports TYPE_SUCCESS.
		assertFalse(first.isFinishing());
		assertEquals(ActionEvent.TYPE_SUCCESS, TestSupport.runStartedService().type);
		assertTrue(first.isFinishing());

		List<Section> sections = new TemplateDB(app).newSession().loadAll(Section.class);
		assertEquals(3, sections.size());
		assertEquals("News", sections.get(0).getTitle());
		assertEquals(Integer.valueOf(3), sections.get(2).getSortIndex());
		assertEquals(Integer.valueOf(2), sections.get(2).getIconId());
		// A success stores the check time. A value within a minute of now shows it was written
		// during this run.
		long checked = first.getPreferences(Context.MODE_PRIVATE).getLong("lastUpdateCheck", 0);
		assertTrue(System.currentTimeMillis() - checked < 60000);

		// A second launch on the same day finishes at once and starts no service, so
		// runStartedService returns null.
		assertTrue(Robolectric.buildActivity(SplashActivity.class).setup().get().isFinishing());
		assertNull(TestSupport.runStartedService());
	}

	@Test
	public void missingUpdateShowsTheUpgradePromptWhoseDismissalFinishesAndOkOpensTheStore() throws Exception {
		// An empty folder serves no content, so the update check fails.
		serve(temp.newFolder("empty"));
		// a splash screen destroyed during its check no longer hears it
		Robolectric.buildActivity(SplashActivity.class).setup().destroy();
		// The started service still runs and reports TYPE_FAILURE after its activity is gone.
		assertEquals(ActionEvent.TYPE_FAILURE, TestSupport.runStartedService().type);

		SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(ActionEvent.TYPE_FAILURE, TestSupport.runStartedService().type);
		DialogFragment prompt = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("appUpgrade");
		assertNotNull(prompt);
		assertFalse(activity.isFinishing());
		// A failed check stores no check time (the default 0 comes back), so the next launch
		// checks again.
		assertEquals(0, activity.getPreferences(Context.MODE_PRIVATE).getLong("lastUpdateCheck", 0));

		((AlertDialog) prompt.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs whatever the click queued before the toast and finishing are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		// With no activity able to handle the store intent, the positive button shows the no-store
		// message and the splash still finishes.
		assertEquals(app.getString(R.string.application_upgrade_button_noplaystore), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());

		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "store";
		store.activityInfo.name = "Store";
		// Registering a resolver for Intents.openAppStore() makes the store intent resolvable, so
		// the same button now starts it.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(Intents.openAppStore(), store);
		AppUpgradeDialogFragment again = new AppUpgradeDialogFragment();
		again.show(activity.getSupportFragmentManager(), "appUpgrade");
		// Running the pending transaction makes show() take effect now, so getDialog() is
		// available for the click.
		activity.getSupportFragmentManager().executePendingTransactions();
		((AlertDialog) again.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		// The started intent points at the market details page for this app's own package name.
		assertEquals("market://details?id=" + app.getPackageName(), opened.getDataString());
	}

	@Test
	public void bundledCacheIsCopiedOncePerAppVersion() throws Exception {
		// Constructing TemplateApp copies the bundled Caches asset into StorageHelper's storage;
		// the copy must match the source bytes.
		new TemplateApp(app);
		File copied = StorageHelper.getInstance().findFile("cached.png");
		assertNotNull(copied);
		assertArrayEquals(Files.readAllBytes(new File("src/main/assets/Caches/cached.png").toPath()), Files.readAllBytes(copied.toPath()));

		// Deleting the copy and constructing again shows that no second copy is made while the
		// stored version is unchanged.
		assertTrue(copied.delete());
		new TemplateApp(app);
		assertNull(StorageHelper.getInstance().findFile("cached.png"));

		// A different LAST_APP_VERSION in DEFAULT_PREFERENCES makes the next construction copy the
		// assets again.
		app.getSharedPreferences("DEFAULT_PREFERENCES", Context.MODE_PRIVATE).edit().putString("LAST_APP_VERSION", "0.9").commit();
		new TemplateApp(app);
		assertNotNull(StorageHelper.getInstance().findFile("cached.png"));
	}

	private void serve(File folder) throws Exception {
		// The server answers on the address in R.string.update_content_url, the one the app
		// checks, and serves files from folder.
		server = new ContentServer(folder, URI.create(app.getString(R.string.update_content_url)));
	}
}
