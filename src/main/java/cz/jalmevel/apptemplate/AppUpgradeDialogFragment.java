package cz.jalmevel.apptemplate;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import cz.jalmevel.util.Intents;
import cz.jalmevel.util.Toasts;
import cz.jalmevel_utils.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AppUpgradeDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.application_upgrade_message);

		builder.setPositiveButton(R.string.application_upgrade_button_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// resolveActivity guards against devices with no app able to handle the store
				// intent, where startActivity would throw.
				Intent intent = Intents.openAppStore();
				if(intent.resolveActivity(getActivity().getPackageManager()) != null) {
					getActivity().startActivity(intent);
				}
				else
				{
					Toasts.showLongToast(getActivity().getString(R.string.application_upgrade_button_noplaystore));
				}
			}
		});
		builder.setNegativeButton(R.string.application_upgrade_button_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Cancel only informs the user; the dialog then closes, which ends the activity.
				Toasts.showShortToast(R.string.application_upgrade_cancel_message);
			}
		});
		
		// Create the AlertDialog object and return it
		return builder.create();
		
	}

	/**
	 * The splash screen waits for this prompt and finishes once it is dismissed, after either
	 * button; a dismissal while the activity is being torn down is not the user's.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (isResumed()) {
			getActivity().finish();
		}
	}
}
