/*
 * Runs one scan on a background thread and hands its result to the hosting activity, and keeps
 * running across activity re-creation because the fragment is retained. newInstance stores the
 * caller's bundle in the arguments, and onCreate starts a ScanTask with that bundle unless a
 * finished task already exists. The task reads a target, a scan type and flags from the bundle,
 * settles on a scan type, and may start a scan through ScanService. When it finishes,
 * deliverResult stores the result and calls the listener if one is attached. onAttach replays a
 * stored result to a newly attached activity, and onDetach drops the listener.
 */
package app.core;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.norsavia.antivirus.Scanner;
import com.evvania.kmsshared.KMSApplication;

public class ScanTaskFragment extends Fragment {
    public static final String TAG = ScanTaskFragment.class.getSimpleName();
    /**
     * Step table read by decodeString; each entry minus 3 is added to a running character value.
     */
    private static final byte[] decodeTable = new byte[]{(byte) 50, (byte) 9, (byte) 100, (byte) -86, (byte) 22, (byte) -1, (byte) 1, (byte) -14, (byte) 1, (byte) 20, (byte) -12, (byte) 20, (byte) -14, (byte) 15, (byte) 9, (byte) 52, (byte) -8, (byte) 15, (byte) -80, (byte) 70, (byte) 1, (byte) 16, (byte) -68, (byte) 80, (byte) -81, (byte) 69, (byte) 6, (byte) -66, (byte) 81, (byte) 10, (byte) -6, (byte) 3};
    private static int key = 111;
    /**
     * Result of the finished task, kept so onAttach can hand it to an activity attached after
     * completion; it may be null or -1.
     */
    private Integer result;
    private ScanResultListener listener;
    /**
     * Null until onCreate starts a task; it stays with the retained fragment, and isLoadDone
     * checks it.
     */
    private ScanTask loadTask;

    class ScanTask extends AsyncTask<Bundle, Void, Integer> {
        private static final byte[] taskDecodeTable = new byte[]{(byte) 119, (byte) 45, (byte) 21, (byte) -89, (byte) 15, (byte) 1, (byte) -60, (byte) 64, (byte) 5, (byte) 9, (byte) -66, (byte) 22, (byte) 56, (byte) -32, (byte) 19, (byte) 1, (byte) 16, (byte) -37, (byte) 38, (byte) 6, (byte) -4, (byte) 17, (byte) -47, (byte) 37, (byte) 20, (byte) -8, (byte) 16, (byte) -10, (byte) 14, (byte) 8, (byte) -72, (byte) 67, (byte) 4, (byte) 7, (byte) -12, (byte) 2, (byte) 1, (byte) 20, (byte) -11, (byte) 15, (byte) 1, (byte) -60, (byte) 64, (byte) 5, (byte) 9, (byte) -66, (byte) 22, (byte) 56, (byte) -32, (byte) 19, (byte) 1, (byte) 16, (byte) -37, (byte) 38, (byte) 6, (byte) -4, (byte) 17, (byte) -47, (byte) 37, (byte) 20, (byte) -8, (byte) 16, (byte) -10, (byte) 14, (byte) 8, (byte) -72, (byte) 72, (byte) -13, (byte) 1, (byte) 16, (byte) 8, (byte) 9, (byte) -3, (byte) -3, (byte) -5, (byte) 11, (byte) -13, (byte) 1, (byte) 16, (byte) 20, (byte) -12, (byte) -12, (byte) 22, (byte) -9, (byte) 22, (byte) 17, (byte) -11, (byte) 18, (byte) -28, (byte) 33, (byte) -11, (byte) 16, (byte) -46, (byte) 37, (byte) 20, (byte) -8, (byte) 9, (byte) 2, (byte) -13, (byte) 1, (byte) 16, (byte) 20, (byte) -15, (byte) 5, (byte) -8, (byte) 4};
        private static int taskKey = 205;
        /**
         * Set only in deliverResult, after the result is stored, so isDone turns true only once a
         * result exists.
         */
        private boolean done;

        private ScanTask() {
        }

        @Override
        protected Integer doInBackground(Bundle... bundleArr) {
            return runScan(bundleArr);
        }

        @Override
        protected void onPostExecute(Integer num) {
            deliverResult(num);
        }

        /**
         * Returns null when there is no scanner or the type is unsupported. Returns -1 when the
         * service mode was reset. Otherwise returns null, whether or not a scan was started.
         */
        protected Integer runScan(Bundle... bundles) {
            Integer scanResult = null;
            Scanner scanner = KMSApplication.getAntivirus().createScanner();
            if (scanner == null) {
                return null;
            }
            String target = null;
            // Only the first bundle is used, and onCreate always passes exactly one; a null bundle
            // keeps the defaults below.
            Bundle bundle = bundles[0];
            boolean recursive = false;
            boolean extraOption = false;
            int scanType = -1;
            if (bundle != null) {
                target = bundle.getString(decodeTaskString(29, taskDecodeTable[11], taskDecodeTable[23] - 1));
                int keySelector = taskDecodeTable[5] - 1;
                // The -1 default marks that the bundle gave no scan type.
                scanType = bundle.getInt(decodeTaskString(29, keySelector, keySelector | 0x24), -1);
                byte flagSelector = taskDecodeTable[35];
                recursive = bundle.getBoolean(decodeTaskString(flagSelector, flagSelector | 0x5c, 52), false);
                int optionSelector = taskDecodeTable[5] - 1;
                extraOption = bundle.getBoolean(decodeTaskString(optionSelector, optionSelector | 0x3b, 52), false);
            }
            // Without an explicit type, a given target means a single-target scan
            if (scanType == -1) {
                // For example, no type and no target give type 2, and that case supplies its own
                // target and recursion below.
                if (target == null) {
                    scanType = 2;
                } else {
                    scanType = 1;
                }
            }
            // While the service is enabled, the count replaces the type, and the start block below
            // is skipped.
            if (ScanService.isEnabled()) {
                scanType = ScanService.getCount();
            } else if (bundle != null
                    ? bundle.getBoolean(decodeTaskString(taskDecodeTable[11] + 1, taskDecodeTable[28], 35), true)
                    : true) {
                // A missing bundle counts as the flag being true, so the mode is reset and -1
                // becomes the result.
                ScanService.setMode(-1, false);
                scanResult = -1;
            }
            // The state is read again here rather than reusing the earlier check, so the decision
            // reflects it after setMode.
            if (!ScanService.isEnabled()) {
                switch (scanType) {
                    case 1:
                        break;
                    case 2:
                    case 8:
                        // Types 2 and 8 replace any bundle target with a fixed one and force
                        // recursion; type 1 keeps the bundle's target and flags.
                        target = decodeTaskString(taskDecodeTable[23], 94, taskDecodeTable[5] - 1);
                        recursive = true;
                        break;
                    default:
                        // Any other type starts no scan and returns null, even if -1 was set
                        // above.
                        return null;
                }
                ScanService.startScanAdvanced(scanner, scanType, target, recursive, extraOption, true,
                        AppContext.getEventHandler().getSettingsProvider());
            }
            return scanResult;
        }

        /**
         * Runs on the main thread through onPostExecute; storing before notifying lets a later
         * onAttach still receive the value.
         */
        protected void deliverResult(Integer value) {
            this.done = true;
            ScanTaskFragment.this.result = value;
            if (ScanTaskFragment.this.listener != null) {
                ScanTaskFragment.this.listener.onResult(value);
            }
        }

        public boolean isDone() {
            return this.done;
        }

        // Decodes an obfuscated string from this task's table
        private static String decodeTaskString(int lengthKey, int offsetKey, int seedKey) {
            // Builds 38 - lengthKey characters: the first is seedKey + 47, and each later one adds
            // taskDecodeTable[index] - 3, with index starting at 98 - offsetKey. For example, a
            // lengthKey of 29 gives 9 characters.
            int length = 38 - lengthKey;
            int value = seedKey + 47;
            int pos = -1;
            byte[] table = taskDecodeTable;
            int index = 98 - offsetKey;
            byte[] chars = new byte[length];
            int last = length - 1;
            if (table == null) {
                value = last + index - 3;
                index++;
            }
            while (true) {
                pos++;
                chars[pos] = (byte) value;
                if (pos == last) {
                    // Each character is the low byte of the running value, since the zero high
                    // byte maps every byte to one char; intern returns the shared instance.
                    return new String(chars, 0).intern();
                }
                value = value + table[index] - 3;
                index++;
            }
        }
    }

    /**
     * The hosting activity must implement this, because onAttach casts the activity to it and
     * fails with ClassCastException otherwise.
     */
    public interface ScanResultListener {
        void onResult(Integer num);
    }

    public static ScanTaskFragment newInstance(Bundle partBundle) {
        ScanTaskFragment fragment = new ScanTaskFragment();
        Bundle args = new Bundle();
        byte b = decodeTable[6];
        // onCreate reads the bundle back with the same decodeString call, so the two keys must
        // stay identical.
        args.putBundle(decodeString(b, b, b).intern(), partBundle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.listener = (ScanResultListener) activity;
        // Replays a finished result to an activity that attaches after the task completed, such as
        // one re-created after a rotation.
        if (isLoadDone()) {
            this.listener.onResult(this.result);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps its task across re-creation; the isLoadDone check skips
        // starting a second task once one has finished.
        setRetainInstance(true);
        if (!isLoadDone()) {
            Bundle args = getArguments();
            if (args == null) {
                // Reached when the fragment was not built through newInstance, so there is no
                // bundle to scan with.
                int selector = decodeTable[6] - 1;
                throw new IllegalStateException(decodeString(selector, selector, selector).intern());
            }
            this.loadTask = new ScanTask();
            ScanTask scanTask = this.loadTask;
            Bundle[] bundleArr = new Bundle[1];
            byte b = decodeTable[6];
            bundleArr[0] = args.getBundle(decodeString(b, b, b).intern());
            // execute runs doInBackground off the main thread; if the arguments lack the key, the
            // task receives null and uses its defaults.
            scanTask.execute(bundleArr);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener stops deliverResult from calling a detached activity; the result
        // is kept for the next onAttach.
        this.listener = null;
    }

    private boolean isLoadDone() {
        // False while the task runs, so an activity attaching mid-scan gets the value from
        // deliverResult instead of from onAttach.
        return this.loadTask != null && this.loadTask.isDone();
    }

    // Decodes an obfuscated string from the fragment's table
    private static String decodeString(int lengthKey, int offsetKey, int seedKey) {
        byte[] table = decodeTable;
        // Builds 18 - 6 * lengthKey characters starting from 36 * seedKey + 65, adding
        // decodeTable[index] - 3 per step; index starts at 14 - 11 * offsetKey and is advanced
        // before each read.
        int value = seedKey * 36 + 65;
        int index = 14 - offsetKey * 11;
        int length = 18 - lengthKey * 6;
        int pos = -1;
        byte[] chars = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = last + index - 3;
        }
        while (true) {
            pos++;
            index++;
            chars[pos] = (byte) value;
            if (pos == last) {
                // Unlike decodeTaskString, this does not intern its result; the callers intern it.
                return new String(chars, 0);
            }
            value = value + table[index] - 3;
        }
    }
}
