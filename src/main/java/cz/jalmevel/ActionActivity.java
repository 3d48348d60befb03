/*
 * Shows a spinning busy indicator while a background action runs, then closes with a result that
 * tells the caller how it ended. On first creation it registers with ActionService and calls
 * launchActionService, which subclasses fill in. The first ActionEvent it gets sets the result
 * extras, may show a toast, and finishes the activity with a fade-out. The static onActionResult
 * methods let the calling activity turn the returned result code and errorCode extra into an
 * ActionResult.
 */
package cz.jalmevel;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import cz.jalmevel.action.ActionEvent;
import cz.jalmevel.action.ActionListener;
import cz.jalmevel.action.ActionResult;
import cz.jalmevel.action.ActionResultHandler;
import cz.jalmevel.action.ActionService;
import cz.jalmevel.util.B;
import cz.jalmevel.util.StringUtils;
import cz.jalmevel.util.Toasts;
import cz.jalmevel_utils.R;

import org.taltevik.ImporterException;
import org.taltevik.ImporterException.Reason;

public class ActionActivity extends FragmentActivity implements ActionListener {

	/**
	 * The three-argument onActionResult compares the request code against this value.
	 */
	public static final int ACTION_REQUEST_CODE = 55446;

	/**
	 * Set by the first ActionEvent and kept across recreation, so later events are ignored and
	 * finish is called once.
	 */
	private boolean eventReceived;
	/**
	 * Decides which error codes skip the toast and which get a replacement message; a default
	 * handler is used when the launching intent yields none.
	 */
	private ActionResultHandler resultHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_action);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		resultHandler = B.getSerializable(getIntent(), "resultHandler");
		if (resultHandler == null) {
			resultHandler = new ActionResultHandler();
		}

		setup();
		// Registered before the service is launched below, so the activity is already listening
		// when events start; onDestroy removes it again.
		ActionService.addListener(this);

		// A null bundle means a fresh start, so the action is launched once. After recreation,
		// such as a rotation, only the flag is restored and the action is not started again.
		if (savedInstanceState == null) {
			launchActionService();
		} else {
			eventReceived = savedInstanceState.getBoolean("eventReceived");
		}

		ImageView view = (ImageView) findViewById(R.id.imgBusy);
		// Each turn takes 2000 ms at constant speed around a pivot whose x and y are both the
		// busy_rotation_pivot dimension in pixels.
		RotateAnimation anim = new RotateAnimation(0f, 360f, getResources().getDimensionPixelSize(R.dimen.busy_rotation_pivot), getResources().getDimensionPixelSize(R.dimen.busy_rotation_pivot));
		anim.setInterpolator(new LinearInterpolator());
		anim.setDuration(2000);
		// An INFINITE repeat count keeps the spinner turning until the activity finishes.
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.RESTART);
		view.startAnimation(anim);
	}

	@SuppressLint("NewApi")
	private void setup() {
		// setFinishOnTouchOutside exists from API 11 on, so older devices skip it; where it runs,
		// a touch outside the window does not close the activity.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setFinishOnTouchOutside(false);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("eventReceived", eventReceived);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActionService.removeListener(this);
	}

	@Override
	public void onActionEvent(ActionEvent event) {
		// Only the first event is handled; the flag blocks repeats, including after recreation.
		if (!eventReceived) {
			eventReceived = true;
			Intent intent = new Intent();

			if (event.type == ActionEvent.TYPE_HALTING_SERVICE) {
				intent.putExtra("errorCode", "GENERAL_ERROR");
				// A halting service returns result code -30 rather than RESULT_CANCELED, with
				// errorCode GENERAL_ERROR.
				setResult(-30, intent);
				finish();
				overridePendingTransition(0, R.anim.anim_fadeout);

			} else if (event.type == ActionEvent.TYPE_SUCCESS) {
				intent.putExtra("errorCode", "SUCCESS");
				setResult(RESULT_OK, intent);
				finish();
				overridePendingTransition(0, R.anim.anim_fadeout);

			} else {
				// GENERAL_ERROR is the default. handleResult overwrites it for the
				// ImporterException reasons listed below, and a reason not listed keeps it and
				// shows no toast.
				intent.putExtra("errorCode", "GENERAL_ERROR");
				setResult(RESULT_CANCELED, intent);

				if (event.exception instanceof ImporterException) {
					ImporterException ie = (ImporterException) event.exception;

					if (ie.getReason() == Reason.SOURCE_DELETED) {
						handleResult(intent, "SOURCE_DELETED", R.string.alertDialog_sourceDeleted);

					} else if (ie.getReason() == Reason.RESOURCE_DOES_NOT_EXIST) {
						handleResult(intent, "RESOURCE_DOES_NOT_EXIST", R.string.alertDialog_resourceNotFound);

					} else if (ie.getReason() == Reason.NOT_ACCEPTABLE) {
						handleResult(intent, "NOT_ACCEPTABLE", R.string.alertDialog_notAccepted);

					} else if (ie.getReason() == Reason.NO_CONNECTION_AVAILABLE) {
						handleResult(intent, "NO_CONNECTION_AVAILABLE", R.string.alertDialog_noConnection);

					} else if (ie.getReason() == Reason.NO_SPACE_AVAILABLE || ie.getReason() == Reason.DISK_WRITE_ERROR) {
						handleResult(intent, "NO_SPACE_AVAILABLE", R.string.alertDialog_noSpace);

					} else if (ie.getReason() == Reason.DOWNLOADING_ERROR) {
						handleResult(intent, "DOWNLOADING_ERROR", R.string.alertDialog_importError);

					} else if (ie.getReason() == Reason.SOCKET_TIMEOUT_EXCEPTION) {
						handleResult(intent, "SOCKET_TIMEOUT_EXCEPTION", R.string.alertDialog_importError_timeout);

					} else if (ie.getReason() == Reason.UNAUTHORIZED) {
						handleResult(intent, "UNAUTHORIZED", R.string.alertDialog_unathorized);
					} else if(ie.getReason() == Reason.UNAUTHORIZED_TOO_MANY_ATTEMPTS) {
						handleResult(intent, "UNAUTHORIZED_TOO_MANY_ATTEMPTS", R.string.alertDialog_unathorized_too_many_attempts);
					}
					else if(ie.getReason() == Reason.CONFLICT) {
						handleResult(intent, "CONFLICT", R.string.alertDialog_conflict);
					}

				} else {
					handleResult(intent, "GENERAL_ERROR", R.string.alertDialog_importError);
				}

				finish();
				overridePendingTransition(0, R.anim.anim_fadeout);
			}
		}
	}

	/**
	 * Stores the error code in the result intent and shows a short toast, unless
	 * resultHandler.letToHandle contains that code. The text comes from StringUtils.nevl, given
	 * the replaceMessage entry for the code and the string resource toastId.
	 */
	protected void handleResult(Intent intent, String result, int toastId) {
		intent.putExtra("errorCode", result);
		if (!resultHandler.letToHandle.contains(result)) {
			String message = StringUtils.nevl(resultHandler.replaceMessage.get(result), getString(toastId));
			Toasts.showShortToast(this, message);
		}
	}

	@Override
	public void onBackPressed() {
		// The running action is cancelled before the default handling finishes the activity.
		ActionService.cancel();
		super.onBackPressed();
	}

	/**
	 * Called only on first creation, after this activity is registered as a listener; the base
	 * version starts nothing.
	 */
	public void launchActionService() {
		// to be overridden
	}

	public static ActionResult onActionResult(int requestCode, int resultCode, Intent data) {
		return onActionResult(ACTION_REQUEST_CODE, requestCode, resultCode, data);
	}

	/**
	 * Returns null when requestCode does not match, so a caller can tell this result from others.
	 * Otherwise the code comes from the errorCode extra, with an empty-string default, and
	 * RESULT_OK forces SUCCESS. For example, result code -30 with errorCode GENERAL_ERROR gives
	 * code GENERAL_ERROR.
	 */
	public static ActionResult onActionResult(int expectedRequestCode, int requestCode, int resultCode, Intent data) {
		ActionResult result = null;

		if (requestCode == expectedRequestCode) {
			result = new ActionResult();
			result.code = B.getString(data, "errorCode", "");
			if (resultCode == RESULT_OK) {
				result.code = "SUCCESS";
			}
		}

		return result;
	}
}
