/*
 * Headless fragment that turns failed connection results from registered delegates into resolution
 * steps for the user. Each request code maps to a PendingRequest that listens to an
 * AbstractDelegate. A result is posted to the main thread as a ResultTask, which starts the
 * result's resolution, shows an error or updating dialog, or passes the result straight to the
 * request's listener. onActivityResult and onCancel finish the flow, and deliverResult or reset
 * clears the single in-progress resolution held in resolving, requestCode and connectionResult.
 * Those three fields survive recreation through the saved-instance Bundle, while started follows
 * onStart and onStop.
 */
package app.core;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.SparseArray;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class ResolutionFragment extends Fragment implements DialogInterface.OnCancelListener {
    private static final Clock availabilityChecker = Clock.getInstance();
    private boolean started;
    private ConnectionData connectionResult;
    private PackageRemovedReceiver receiver;
    /**
     * True while one result is being resolved; ResultTask ignores further results until reset
     * clears it.
     */
    private boolean resolving;
    /**
     * -1 means no resolution in progress; onSaveInstanceState saves result data only for codes of
     * 0 or more.
     */
    private int requestCode = -1;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Pending requests keyed by request code; addRequest rejects a code that is already present.
     */
    private final SparseArray<PendingRequest> sparseArray = new SparseArray<>();

    /**
     * Links one request code to its delegate. Constructing it registers it as the delegate's
     * ConnectionOptions, so creating one has a side effect even before addRequest stores it.
     */
    class PendingRequest implements AbstractDelegate.ConnectionOptions {
        private static final byte[] encodedData = {103, 117, 11, -56, 18, 58, 18, 10, 23, 11, -18, 65, 11, -20, 59, 15, 14, 27, 24, -66, 21};
        private static int seed = 25;
        public final int requestCode;
        public final AbstractDelegate lifecycle;
        public final AbstractDelegate.ConnectionOptions listener;

        public PendingRequest(int requestCode, AbstractDelegate delegate, AbstractDelegate.ConnectionOptions callback) {
            this.requestCode = requestCode;
            this.lifecycle = delegate;
            this.listener = callback;
            delegate.addConnectionOptions(this);
        }

        public void stop() {
            this.lifecycle.removeConnectionOptions(this);
            // After detaching, stop calls the delegate's onResume, the same call the fragment's
            // own onStop makes for every stored delegate.
            this.lifecycle.onResume();
        }

        public void dump(String obj, FileDescriptor fileDescriptor, PrintWriter printWriter, String[] strArr) {
            printWriter.append(obj).append(decodeString(0, 0, 16).intern()).print(requestCode);
            int a = seed & 7;
            printWriter.println(decodeString(a, a, a - 1).intern());
            // The delegate's dump gets a longer prefix so its lines nest under this request's
            // line.
            this.lifecycle.dump(obj + decodeString(3, 1, 1).intern(), fileDescriptor, printWriter, strArr);
        }

        @Override
        public void onResult(ConnectionData connectionData) {
            // Results may arrive on any thread. Posting to the main-looper Handler runs ResultTask
            // on the main thread, where the fragment state is read and written.
            handler.post(new ResultTask(requestCode, connectionData));
        }

        // Rebuilds a string from the encoded byte table
        private static String decodeString(int valueBase, int indexBase, int lengthBase) {
            int index = 4 - indexBase;
            byte[] table = encodedData;
            int pos = 0;
            int length = lengthBase + 1;
            int value = 71 - valueBase * 13;
            byte[] out = new byte[length];
            if (table == null) {
                value = index + length - 18;
            }
            while (true) {
                index++;
                out[pos] = (byte) value;
                if (++pos == length) {
                    return new String(out, 0);
                }
                value = value + table[index] - 18;
            }
        }
    }

    /**
     * Handles one delivered result on the main thread; fragment is exposed so
     * DialogDismissReceiver can reset this fragment.
     */
    class ResultTask implements Runnable {
        final ResolutionFragment fragment = ResolutionFragment.this;
        private final int requestCode;
        private final ConnectionData result;

        public ResultTask(int requestCode, ConnectionData result) {
            this.requestCode = requestCode;
            this.result = result;
        }

        @Override 
        public void run() {
            // Results that arrive while the fragment is stopped, or while it is already resolving
            // another result, are dropped rather than queued.
            if (started && !resolving) {
                resolving = true;
                ResolutionFragment.this.requestCode = requestCode;
                connectionResult = result;
                if (result.hasResolution()) {
                    try {
                        // Request code derived from this fragment's position in the host's fragment list
                        int i = ((getActivity().getSupportFragmentManager().getFragments().indexOf(ResolutionFragment.this) + 1) << 16) + 1;
                        result.startResolution(getActivity(), i);
                        return;
                    } catch (IntentSender.SendIntentException e) {
                        ResolutionFragment.this.reset();
                        return;
                    }
                }
                // The error dialog uses request code 2, which is handled as case 2 in
                // onActivityResult.
                if (availabilityChecker.isUserRecoverableError(result.getErrorCode())) {
                    PlayServicesAvailability.showErrorDialog(result.getErrorCode(), getActivity(), ResolutionFragment.this, 2, ResolutionFragment.this);
                } else if (result.getErrorCode() == 18) {
                    Dialog createUpdatingDialog = availabilityChecker.createUpdatingDialog(getActivity(), ResolutionFragment.this);
                    // The receiver is kept so reset can unregister it. If register fires at once,
                    // DialogDismissReceiver has already reset and dismissed the dialog, and null
                    // is stored.
                    receiver = PackageRemovedReceiver.register(getActivity().getApplicationContext(), new DialogDismissReceiver(this, createUpdatingDialog));
                } else {
                    // Any other error goes to the listener right away, which also resets the
                    // fragment.
                    deliverResult(requestCode, result);
                }
            }
        }
    }

    private static final byte[] encodedData = new byte[] {48, 34, 9, -48, -4, 9, 4, -6, 0, -4, 5, 10, -2, -3, 10, 7, -20, 11, -4, -4, 9, 4, -6, 0, -4, 21, 2, -18, 20, 2, -1, 41, -1, 2, -83, 67, 4, -68, 68, -1, 12, 1, -6, 0, -67, 71, 13, -2, -1, -76, 78, -11, 9, 6, -77, 85, -11, 11, -12, -3, 4, -67, 80, -8, -69, 81, 3, -2, -11, 3, 15, 1, 26, 5, -12, 15, -3, -2, 11, -16, 0, -67, 70, 14, 1, -2, 4, -81, 88, -14, 2, 4, -6, -68, 68, 13, 0, 1, -8, -1, 18, -10, 6, -6, -70, 68, 10, -2, -3, 10, 7, -69, -13, 52, 34, -4, 2, 1, -6, 6, -6, -70, 66, 21, 0, -4, -65, 65, -11, 14, -12, 7, -1, -54, 45, -16, 7, 7, -7, 10, 7, -83, 88, -13, 12, -11, -71, 85, -18, 7, -70, 40, 39, 7, -31, 35, -4, 1, 0, 4, 3, -39, 30, -2, 0, -1, 23, -21, 10, -6, -30, 45, -16, 7, 7, -7, 10, 7, -83, 74, 11, -82, 79, 2, 6, -83, 66, -64, 52, 35, -4, 1, 0, 4, 3, -39, 30, -2, 0, -1, 23, -21, 10, -6, -30, 45, -16, 7, 7, -7, 10, 7, 44, 7, -12, -3, 4, 22, -88, 78, -11, 14, -12, 7, 3, 6, -6, -70, 66, -64, 40, 41, 1, -7, 6, -6, -35, 48, -6, -37, 42, -2, -3, 10, 7, -83, 88, -13, 12, -11, -71, 74, -4, -67, 41, 1, -7, 6, -6, -35, 48, -6, -37, 42, -2, -3, 10, 7, -83, 74, 6, 6, 2, -18, 14, -10, 3, -68, 68, -1, 14, 1, 2, 6, -83, 67, 4, -68, 79, 8, -8, 1, -4, 9, 4, -6, 0, -4, 20, -12, 15, -3, -2, 10, 0, -10, 7, 0, 39, 7, -31, 35, -4, 1, 0, 4, 3, -39, 30, -2, 0, -1, 23, -21, 10, -6, -30, 45, -16, 7, 7, -7, 10, 7, -12, 15, -3, -2, 11, -12, 6, -6, -7, 7, 14, 1, -2, 4};
    private static int seed = 141;
    // Rebuilds a string from the encoded byte table
    private static String decodeString(int lengthBase,int indexBase,int valueBase){byte[]table=encodedData;int value=65+valueBase;int index=indexBase+4;int length=79-lengthBase;int pos=0;byte[]out=new byte[length];int last=length-1;if(table==null){value=value+last-1;index++;}while(true){out[pos]=(byte)value;if(pos==last){return new String(out, 0).intern();}value=value+table[index]-1;index++;pos++;}}

    /**
     * Returns the attached instance under the fixed tag, or null if none exists or it is being
     * removed; it must be called on the main thread.
     */
    public static ResolutionFragment findFragment(FragmentActivity activity) {
        String decodeString = decodeString(-encodedData[239], encodedData[72] + 1, encodedData[40]);
        Preconditions.checkMainThread(decodeString);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        ResolutionFragment fragment;
        try {
            fragment = (ResolutionFragment) fragmentManager.findFragmentByTag(decodeString(encodedData[113], 304, encodedData[53]));
        } catch (ClassCastException e) {
            byte b;
            throw new IllegalStateException(decodeString(b = encodedData[8], b | 0x82, encodedData[10]), e);
        }
        return (fragment == null || fragment.isRemoving()) ? null : fragment;
    }

    public static ResolutionFragment attachTo(FragmentActivity activity) {
        ResolutionFragment findFragment = findFragment(activity);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (findFragment == null) {
            findFragment = new ResolutionFragment();
            // commitAllowingStateLoss lets this run after the activity has saved its state, and
            // executePendingTransactions adds the fragment synchronously so a following
            // findFragment sees it.
            fragmentManager.beginTransaction().add(findFragment, decodeString(encodedData[113], 304, encodedData[53])).commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        return findFragment;
    }

    /**
     * Ends the current resolution. It clears the three resolution fields, drops the update
     * receiver and calls onStop on every stored delegate, the same call onStart makes while not
     * resolving.
     */
    final void reset() {
        this.resolving = false;
        this.requestCode = -1;
        this.connectionResult = null;
        if (this.receiver != null) {
            this.receiver.unregister();
            this.receiver = null;
        }
        for (int i = 0; i < this.sparseArray.size(); i++) {
            this.sparseArray.valueAt(i).lifecycle.onStop();
        }
    }

    @Override
    public void dump(String obj, FileDescriptor fileDescriptor, PrintWriter printWriter, String[] strArr) {
        super.dump(obj, fileDescriptor, printWriter, strArr);
        // Each pending request dumps its code and then its delegate, under the caller's prefix.
        for (int i = 0; i < this.sparseArray.size(); i++) {
            this.sparseArray.valueAt(i).dump(obj, fileDescriptor, printWriter, strArr);
        }
    }

    @Override
    public void onActivityResult(int request, int result, Intent intent) {
        boolean connected = false;
        // -1 and 0 are Activity.RESULT_OK and RESULT_CANCELED. Any other request or result code
        // leaves connected false and delivers the stored result.
        switch (request) {
            case 1:
                if (result == -1) {
                    connected = true;
                } else if (result == 0) {
                    // A cancelled resolution replaces the stored result with error code 13 before
                    // it is delivered.
                    this.connectionResult = new ConnectionData(13, null);
                }
                break;
            case 2:
                // After the error dialog, success is judged by asking the checker again, whatever
                // the dialog returned: an error code of 0 counts as connected.
                if (!(availabilityChecker.getErrorCode(getActivity()) == 0)) {
                    break;
                }
                connected = true;
                break;
        }
        if (connected) {
            // On success no listener is called; reset runs onStop on the delegates and keeps the
            // pending requests.
            reset();
        } else {
            deliverResult(this.requestCode, this.connectionResult);
        }
    }

    private void deliverResult(int requestCode, ConnectionData connectionData) {
        Log.w(decodeString(encodedData[113], 304, encodedData[53]), decodeString(-encodedData[79], encodedData[38], encodedData[28]));
        // With no entry for the code, for example -1 after a reset, no listener is called, but the
        // state is still reset.
        PendingRequest pendingRequest = this.sparseArray.get(requestCode);
        if (pendingRequest != null) {
            // The request is removed before its listener runs, so the listener can add a new
            // request with the same code without failing addRequest's duplicate check.
            removeRequest(requestCode);
            AbstractDelegate.ConnectionOptions callback = pendingRequest.listener;
            if (callback != null) {
                callback.onResult(connectionData);
            }
        }
        reset();
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Cancelling the dialog delivers error code 13 for the current request code.
        deliverResult(this.requestCode, new ConnectionData(13, null));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle != null) {
            int b = -encodedData[187];
            // These keys must match the ones onSaveInstanceState writes, or the restored state
            // would be read under different keys.
            this.resolving = bundle.getBoolean(decodeString(b, b | 0x10a, encodedData[0] + 1), false);
            this.requestCode = bundle.getInt(decodeString(63, encodedData[8], -encodedData[239]), -1);
            if (this.requestCode >= 0) {
                // The rebuilt result combines the saved error code with the saved resolution
                // PendingIntent.
                this.connectionResult = new ConnectionData(bundle.getInt(decodeString(encodedData[122], encodedData[70], -encodedData[239])), (PendingIntent) bundle.getParcelable(decodeString(62, 288, -encodedData[239])));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        int b = -encodedData[187];
        bundle.putBoolean(decodeString(b, b | 0x10a, encodedData[0] + 1), this.resolving);
        // connectionResult is read only when requestCode is 0 or more; ResultTask sets the two
        // together and reset clears both.
        if (this.requestCode >= 0) {
            bundle.putInt(decodeString(63, encodedData[8], -encodedData[239]), this.requestCode);
            bundle.putInt(decodeString(encodedData[122], encodedData[70], -encodedData[239]), this.connectionResult.getErrorCode());
            bundle.putParcelable(decodeString(62, 288, -encodedData[239]), this.connectionResult.getResolution());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        this.started = true;
        // While resolving, delegates are left alone until reset calls onStop on them.
        if (!this.resolving) {
            for (int i = 0; i < this.sparseArray.size(); i++) {
                this.sparseArray.valueAt(i).lifecycle.onStop();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        this.started = false;
        for (int i = 0; i < this.sparseArray.size(); i++) {
            // Every stored delegate's onResume runs when the fragment stops, whether or not a
            // resolution is in progress.
            this.sparseArray.valueAt(i).lifecycle.onResume();
        }
    }

    public void removeRequest(int requestCode) {
        PendingRequest pendingRequest = this.sparseArray.get(requestCode);
        // Removing an unknown code changes nothing, and stop is skipped.
        this.sparseArray.remove(requestCode);
        if (pendingRequest != null) {
            pendingRequest.stop();
        }
    }

    public void addRequest(int requestCode, AbstractDelegate abstractDelegate, AbstractDelegate.ConnectionOptions callback) {
        byte b = encodedData[151];
        Preconditions.checkNotNull(abstractDelegate, decodeString(b, b | 0xd2, encodedData[53]));
        // A code already in the map fails the argument check, and the request code is appended to
        // the message.
        Preconditions.checkArgument(this.sparseArray.indexOfKey(requestCode) < 0, decodeString(encodedData[155] + 1, 208, encodedData[8]) + requestCode);
        PendingRequest pendingRequest = new PendingRequest(requestCode, abstractDelegate, callback);
        this.sparseArray.put(requestCode, pendingRequest);
        // This is the same as started && !resolving, so a request added while the fragment runs
        // idle gets the onStop call that onStart would have given it.
        if (!(!this.started || this.resolving)) {
            abstractDelegate.onStop();
        }
    }
}
