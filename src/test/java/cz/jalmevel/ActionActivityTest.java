/*
 * Robolectric tests of ActionActivity. Each case launches a fresh activity with an intent,
 * optionally carrying a result handler, and delivers one ActionEvent. It then reads back the
 * result code, the errorCode extra of the result intent and the latest toast. The static
 * onActionResult is checked for turning those codes back into an ActionResult.
 */
package cz.jalmevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cz.jalmevel.action.ActionEvent;
import cz.jalmevel.action.ActionResult;
import cz.jalmevel.action.ActionResultHandler;
import cz.jalmevel_utils.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.taltevik.ImporterException;
import org.taltevik.ImporterException.Reason;

@RunWith(RobolectricTestRunner.class)
public class ActionActivityTest {

	@Before
	public void setUp() {
		TestSupport.app();
	}

	@Test
	public void eachFailureReasonGivesItsErrorCodeResultAndToast() {
		// Rows are reason, expected errorCode and expected toast text; DISK_WRITE_ERROR is the
		// only row whose code is not its own name, sharing NO_SPACE_AVAILABLE's code and message.
		Object[][] cases = {
				{Reason.SOURCE_DELETED, "SOURCE_DELETED", R.string.alertDialog_sourceDeleted},
				{Reason.RESOURCE_DOES_NOT_EXIST, "RESOURCE_DOES_NOT_EXIST", R.string.alertDialog_resourceNotFound},
				{Reason.NOT_ACCEPTABLE, "NOT_ACCEPTABLE", R.string.alertDialog_notAccepted},
				{Reason.NO_CONNECTION_AVAILABLE, "NO_CONNECTION_AVAILABLE", R.string.alertDialog_noConnection},
				{Reason.NO_SPACE_AVAILABLE, "NO_SPACE_AVAILABLE", R.string.alertDialog_noSpace},
				{Reason.DISK_WRITE_ERROR, "NO_SPACE_AVAILABLE", R.string.alertDialog_noSpace},
				{Reason.DOWNLOADING_ERROR, "DOWNLOADING_ERROR", R.string.alertDialog_importError},
				{Reason.SOCKET_TIMEOUT_EXCEPTION, "SOCKET_TIMEOUT_EXCEPTION", R.string.alertDialog_importError_timeout},
				{Reason.UNAUTHORIZED, "UNAUTHORIZED", R.string.alertDialog_unathorized},
				{Reason.UNAUTHORIZED_TOO_MANY_ATTEMPTS, "UNAUTHORIZED_TOO_MANY_ATTEMPTS", R.string.alertDialog_unathorized_too_many_attempts},
				{Reason.CONFLICT, "CONFLICT", R.string.alertDialog_conflict},
		};
		for (Object[] c : cases) {
			ActionActivity activity = deliver(ActionEvent.failure(new ImporterException((Reason) c[0])), null);
			assertEquals(c[1], errorCode(activity));
			assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
			// Toasts pile up across the loop, so only the latest one is compared.
			assertEquals(activity.getString((Integer) c[2]), ShadowToast.getTextOfLatestToast());
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void otherEventsGiveTheirCodesAndUnlistedReasonsNoToast() {
		ActionActivity success = deliver(ActionEvent.success(), null);
		assertEquals("SUCCESS", errorCode(success));
		assertEquals(Activity.RESULT_OK, shadowOf(success).getResultCode());

		ActionActivity halting = deliver(ActionEvent.HALTING, null);
		assertEquals("GENERAL_ERROR", errorCode(halting));
		// HALTING reports -30, neither RESULT_OK nor RESULT_CANCELED, though its code is
		// GENERAL_ERROR like a failure.
		assertEquals(-30, shadowOf(halting).getResultCode());

		ActionActivity general = deliver(ActionEvent.failure(new IllegalStateException()), null);
		assertEquals("GENERAL_ERROR", errorCode(general));
		assertEquals(general.getString(R.string.alertDialog_importError), ShadowToast.getTextOfLatestToast());

		// Clears the toast from the previous delivery so the count below covers only the BUSY
		// failure, whose reason has no message.
		ShadowToast.reset();
		ActionActivity unlisted = deliver(ActionEvent.failure(new ImporterException(Reason.BUSY)), null);
		assertEquals("GENERAL_ERROR", errorCode(unlisted));
		assertEquals(0, ShadowToast.shownToastCount());

		// only the first event counts
		unlisted.onActionEvent(ActionEvent.success());
		assertEquals("GENERAL_ERROR", errorCode(unlisted));
	}

	@Test
	public void letToHandleSilencesAToastAndReplaceMessageChangesIt() {
		// CONFLICT is left to the caller, so its code comes back with no toast; UNAUTHORIZED keeps
		// its toast but with the given text.
		ActionResultHandler handler = ActionResult.createHandler().letMeHandle("CONFLICT").replaceMessage("UNAUTHORIZED", "Log in first");

		ActionActivity handled = deliver(ActionEvent.failure(new ImporterException(Reason.CONFLICT)), handler);
		assertEquals("CONFLICT", errorCode(handled));
		assertEquals(0, ShadowToast.shownToastCount());

		deliver(ActionEvent.failure(new ImporterException(Reason.UNAUTHORIZED)), handler);
		assertEquals("Log in first", ShadowToast.getTextOfLatestToast());

		// replaceMessage also takes a string resource id, and a change made after earlier
		// deliveries applies to the next one.
		handler.replaceMessage("NOT_ACCEPTABLE", R.string.alertDialog_conflict);
		deliver(ActionEvent.failure(new ImporterException(Reason.NOT_ACCEPTABLE)), handler);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.alertDialog_conflict), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void onActionResultMapsTheCodesBack() {
		Intent conflict = new Intent().putExtra("errorCode", "CONFLICT");
		int request = ActionActivity.ACTION_REQUEST_CODE;

		// A RESULT_OK result maps to RES_SUCCESS whatever the extra says; a canceled one without
		// the extra gives an empty code that is("") does not match; another request code gives
		// null.
		assertTrue(ActionActivity.onActionResult(request, Activity.RESULT_CANCELED, conflict).is(ActionResult.RES_CONFLICT));
		assertTrue(ActionActivity.onActionResult(request, Activity.RESULT_OK, conflict).is(ActionResult.RES_SUCCESS));
		ActionResult missing = ActionActivity.onActionResult(request, Activity.RESULT_CANCELED, new Intent());
		assertEquals("", missing.code);
		assertFalse(missing.is(""));
		assertNull(ActionActivity.onActionResult(request + 1, Activity.RESULT_OK, conflict));
	}

	/**
	 * setup() drives the activity through create, start and resume before the event arrives; the
	 * handler, when given, travels as the resultHandler extra.
	 */
	private static ActionActivity deliver(ActionEvent event, ActionResultHandler handler) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActionActivity.class);
		if (handler != null) {
			intent.putExtra("resultHandler", handler);
		}
		ActionActivity activity = Robolectric.buildActivity(ActionActivity.class, intent).setup().get();
		activity.onActionEvent(event);
		return activity;
	}

	private static String errorCode(ActionActivity activity) {
		return shadowOf(activity).getResultIntent().getStringExtra("errorCode");
	}
}
