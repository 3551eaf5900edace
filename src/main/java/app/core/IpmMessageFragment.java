/*
 * Base fragment for showing one message. newInstance picks BbyMessageFragment when the payload is
 * missing and IpmWebMessageFragment otherwise, and stores the message and its open source in the
 * arguments. onCreate reads both back, reports the opening to analytics and enables the options
 * menu; subclasses then read the message through getMessage(). The host activity must implement
 * OnHomeListener and, by the cast in onActivityCreated, be an AccessibilityHostActivity.
 */
package app.core;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.google.android.apps.analytics.easytracking.GA;

public class IpmMessageFragment extends Fragment {
    private static final byte[] byteArray={36,-91,-59,86,52,-8,15,-80,70,1,16,-68,80,-81,69,6,-66,81,10,-6,3,22,-1,1,-14,1,23,-1,9,0,-12,5,22,-1,1,-14,1,22,-10,1,15,6,-11};
    private static int intValue=205;
    private OnHomeListener listener;
    public interface OnHomeListener {
        public void onHomeSelected();
    }
    private IpmMessage2 message;

    public static IpmMessageFragment newInstance(IpmMessage2 message, GA.IpmNewsOpenSource openedFrom) {
        IpmMessageFragment result;
        if (message.isPayloadMissing()) {
            result = new BbyMessageFragment();
        } else {
            result = new IpmWebMessageFragment();
        }
        Bundle args = new Bundle();
        // This key must equal the one onCreate reads the message with; the open source is stored
        // under a second key.
        args.putParcelable(decode(byteArray[29], byteArray[9], byteArray[9] | 0x1a).intern(), message);
        args.putSerializable(decode(byteArray[29], byteArray[9], byteArray[10]).intern(), openedFrom);
        result.setArguments(args);
        return result;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement OnHomeListener.
        listener = (OnHomeListener)activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Arguments are null when the fragment was created without newInstance.
        if (args == null) {
            throw new IllegalStateException(decode(byteArray[9], byteArray[29], byteArray[22]).intern());
        }

        message = args.getParcelable(decode(byteArray[29], byteArray[9], byteArray[9] | 0x1a).intern());
        setHasOptionsMenu(true);

        GA.難經本義((GA.IpmNewsOpenSource)args.getSerializable(decode(byteArray[29], byteArray[9], byteArray[10]).intern()), message.title);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AccessibilityHostActivity)getActivity()).getToolbar().setTitle(message.title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, not only home, goes to the listener and is reported as handled.
        listener.onHomeSelected();
        return true;
    }

    /**
     * Null until onCreate has run.
     */
    protected IpmMessage2 getMessage() {
        return message;
    }

	// Builds an obfuscated string from the lookup table.
	private static String decode(int lengthKey, int valueKey, int indexKey) {
		byte[] source = byteArray;
		byte[] result = new byte[lengthKey * 0x6 + 0xc];
		int value = (valueKey) * 0x24 + 0x41;
		int index = (indexKey) + 0x4;
		if (source == null) {
			value = result.length - 1 + index - 0x3;
		}
		for (int pos = 0; ; pos++) {
			// index rises before each read, so the first entry used is at indexKey + 5, and every
			// step adds that entry minus 3 to the previous byte.
			index++;
			result[pos] = (byte) (value);
			if (pos == result.length - 1) {
				return new String(result, 0);
			}
			value = value + source[index] - 0x3;
		}
	}
}
