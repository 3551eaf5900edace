package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Invisible screen of the antivirus through which an app is removed: it opens the system's
 * uninstall dialog for a package and hands its result (request code 103) to the listener set
 * beforehand; for an app that holds device administration it opens the administrators' list,
 * where the user takes that right away first.
 */
public class ContactLookupActivity extends Activity {
    static final int REQUEST_UNINSTALL = 103;
    private static final String EXTRA_PACKAGE = "package";
    private static final String EXTRA_SELECT = "select";
    private static ResultListener4 resultListener;

    public static synchronized void setResultListener(ResultListener4 listener) {
        resultListener = listener;
    }

    /** The antivirus receives the result of the next uninstall. */
    static void prepare(ResultListener4 antivirus) {
        setResultListener(antivirus);
    }

    public static Intent createLookupIntent(Context context, String packageName) {
        return new Intent(context, ContactLookupActivity.class).putExtra(EXTRA_PACKAGE, packageName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static Intent createSelectIntent(Context context, String packageName) {
        return createLookupIntent(context, packageName).putExtra(EXTRA_SELECT, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        String packageName = getIntent().getStringExtra(EXTRA_PACKAGE);
        if (getIntent().getBooleanExtra(EXTRA_SELECT, false)) {
            startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
            finish();
            return;
        }
        Intent uninstall = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, Uri.fromParts("package", packageName, null))
                .putExtra(Intent.EXTRA_RETURN_RESULT, true);
        startActivityForResult(uninstall, REQUEST_UNINSTALL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultListener4 listener;
        synchronized (ContactLookupActivity.class) {
            listener = resultListener;
        }
        if (listener != null) {
            listener.onResult(requestCode, resultCode, data);
        }
        finish();
    }
}
