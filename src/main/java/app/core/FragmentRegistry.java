/*
 * Shows and tracks retained dialog fragments keyed by an integer id. createFragment builds a
 * per-id tag and shows a RetainedDialogFragment under it only when no fragment with that tag is
 * already in the manager, then records it in a SparseArray. removeFragment and isFragmentAdded
 * consult only that array, so they see only dialogs created through this registry.
 */
package app.core;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class FragmentRegistry {
    private static final byte[] tagData = new byte[]{(byte) 16, (byte) -67, (byte) 86, (byte) -75, (byte) -4, (byte) 9, (byte) -10, (byte) -2, (byte) 9};
    private static int tagSeed = 29;
    private final FragmentActivity activity;
    private final DialogFactory dialogFactory;
    private final SparseArray<BaseDialogFragment> fragments = new SparseArray<>();

    public FragmentRegistry(FragmentActivity hostActivity, DialogFactory dialogFactory) {
        this.activity = hostActivity;
        this.dialogFactory = dialogFactory;
    }

    public BaseDialogFragment createFragment(int i) {
        // The tag is the decoded prefix followed by the id, so ids 3 and 33 get distinct tags.
        String tag = decodeTag(0, 0, -1).intern() + i;
        try {
            FragmentManager fragmentManager = this.activity.getSupportFragmentManager();
            // An existing tag or a null manager skips the show, and any exception from lookup or
            // show also ends in the null return below.
            if (fragmentManager != null && fragmentManager.findFragmentByTag(tag) == null) {
                BaseDialogFragment newInstance = RetainedDialogFragment.newInstance(this.dialogFactory, i);
                newInstance.show(fragmentManager, tag);
                this.fragments.put(i, newInstance);
                return newInstance;
            }
        } catch (Exception e) {
        }
        return null;
    }

    @SuppressLint({"NewApi"})
    public void removeFragment(int i) {
        BaseDialogFragment baseDialogFragment = this.fragments.get(i);
        // Before Jelly Bean MR1 isDestroyed is not called, so destroyed stays false.
        boolean destroyed = VersionChecks.isJellyBeanMr1OrLater() && this.activity.isDestroyed();
        if (baseDialogFragment != null && this.activity.getSupportFragmentManager() != null) {
            // A transaction is committed only for an added fragment on a live activity, otherwise
            // dismiss is used; either way the id's entry is dropped, while an unknown id does
            // nothing.
            if (baseDialogFragment.isAdded() && !destroyed) {
                FragmentTransaction beginTransaction = this.activity.getSupportFragmentManager().beginTransaction();
                beginTransaction.remove(baseDialogFragment);
                beginTransaction.commit();
            } else {
                baseDialogFragment.dismiss();
            }
            this.fragments.remove(i);
        }
    }

    public boolean isFragmentAdded(int i) {
        BaseDialogFragment baseDialogFragment = this.fragments.get(i);
        boolean added = false;
        if (baseDialogFragment == null || this.activity.getSupportFragmentManager() == null) {
            return false;
        }
        if (baseDialogFragment.isAdded()) {
            added = true;
        }
        return added;
    }

    // Rebuilds the fragment tag prefix from the encoded byte table.
    private static String decodeTag(int lengthSeed, int valueSeed, int offset) {
        byte[] data = tagData;
        int index = offset + 4;
        int position = 0;
        // With lengthSeed 0 the result is 6 bytes; each later byte is the previous one minus the
        // next table entry plus one, with the table read from index offset + 5 onward.
        int length = lengthSeed * 4 + 6;
        int value = valueSeed * 2 + 100;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = value + -last + 1;
        }
        while (true) {
            index++;
            out[position] = (byte) value;
            if (position == last) {
                // The (bytes, hibyte) constructor turns each byte into a char with a zero high
                // byte.
                return new String(out, 0);
            }
            byte b = data[index];
            position++;
            value = value + -b + 1;
        }
    }
}
