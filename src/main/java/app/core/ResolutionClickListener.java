package app.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;

/**
 * The positive button of the Play-services error dialog: starts the resolution intent for a
 * result, from the fragment when there is one, else from the activity, and closes the dialog.
 */
public class ResolutionClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final Fragment fragment;
    private final Intent intent;
    private final int requestCode;

    public ResolutionClickListener(Activity activity, Intent intent, int requestCode) {
        this.activity = activity;
        this.fragment = null;
        this.intent = intent;
        this.requestCode = requestCode;
    }

    public ResolutionClickListener(Fragment fragment, Intent intent, int requestCode) {
        this.activity = null;
        this.fragment = fragment;
        this.intent = intent;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            if (intent != null) {
                if (fragment != null) {
                    fragment.startActivityForResult(intent, requestCode);
                } else {
                    activity.startActivityForResult(intent, requestCode);
                }
            }
            dialog.dismiss();
        } catch (ActivityNotFoundException e) {
            Log.e("ResolutionClickListener", "Can't redirect to app settings for Google Play services", e);
        }
    }
}
