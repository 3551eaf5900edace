/*
 * Renders a message whose link field holds display text and a URL on either side of a marker
 * string. The text before the marker becomes the summary, with the first match of a pattern
 * coloured and bolded. The text from the marker on becomes the target of the discount button. The
 * message comes from the parent fragment's getMessage(), which onCreate fills before onCreateView
 * runs.
 */
package app.core;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvania.hero.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BbyMessageFragment extends IpmMessageFragment {
	/**
	 * Byte table read by decode; each call walks it from a start index given by its arguments.
	 */
	private static final byte[] byteArray={101,-111,-2,124,-8,32,-22,4,21,-17,-9,23,-23,-56,56,8,-57,12,0,-4,3};
	private static int intValue=181;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_show_bby_message, container, false);
		TextView titleView = (TextView)view.findViewById(R.id.bby_message_title);
		titleView.setText(getMessage().title);

		TextView summaryView = (TextView)view.findViewById(R.id.bby_message_summary);
		// If the link lacks the marker, indexOf yields -1 and substring throws
		// StringIndexOutOfBoundsException.
		String part = textBeforeMarker(getMessage().link);
		Matcher m=Pattern.compile(decode(byteArray[18],byteArray[18],byteArray[18]).intern()).matcher(part);
		int startOffset=0,endOffset=0;
		// With no match both offsets stay 0, so the two spans cover nothing and the summary shows
		// as plain text.
		if(m.find()){ startOffset=m.start(); endOffset=m.end(); }
		Spannable s = new SpannableStringBuilder(part); 
		s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.kis_primary_color)), startOffset, endOffset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		s.setSpan(new StyleSpan(Typeface.BOLD),startOffset,endOffset,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		summaryView.setText(s);

		// The URL keeps the marker itself, since the substring starts at the marker's index rather
		// than after it.
		String url = textFromMarker(getMessage().link);
		view.findViewById(R.id.get_discount).setOnClickListener(new DiscountClickListener(this, url));

		return view;
	}

	private String textFromMarker(String str) {
		// 181 & 3 is 1; both helpers use the same key, so they split at the same marker.
		int key = intValue & 3;
		return str.substring(str.indexOf(decode(key,key,key).intern()), str.length());
	}

	private String textBeforeMarker(String str) {
		int key = intValue & 3;
		return str.substring(0, str.indexOf(decode(key,key,key).intern()));
	}

	// Builds an obfuscated string from the lookup table.
	private static String decode(int indexKey, int lengthKey, int valueKey) {
		byte[] source = byteArray;
		byte[] result = new byte[14 - (lengthKey) * 0x9];
		int value = (valueKey) * 0xd + 91;
		int index = (indexKey) * 0xd + 0x4;
		if (source == null) {
			value += index++;
		}
		for (int pos = 0; ; pos++) {
			result[pos] = (byte) (value);
			if (pos == result.length - 1) {
				return new String(result, 0);
			}
			// Each next byte is the previous one plus the next table entry; the loop stops once
			// the last slot is filled.
			value = value + source[index++];
		}
	}
}
