/*
 * Shows the stored report events as a list grouped under day captions, with a header holding a
 * filter button and a clear-all button. createContentView loads events through
 * Reports.getFilteredEvents for the mask chosen by mapFilterIndex, then builds ReportsAdapter,
 * which works out where each day caption goes and renders rows newest first. The filter dialog and
 * the clear confirmation both end in refreshEvents, which reloads events, recomputes the captions
 * and enables or disables the clear button. The panel and its inner adapter share events and
 * filterIndex, so events must be loaded before the adapter is built or refreshed.
 */
package com.dorrarex.kts.gui.settings.panels;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrarex.components.urlchecker.UrlCategory;
import com.evvania.hero.R;
import com.evvania.kmsshared.reports.Event;
import com.evvania.kmsshared.reports.Reports;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import app.core.PhoneCapability;
import app.core.VersionChecks;
import app.core.StringChecks;
import app.core.ThemedAlertDialog;
import app.core.TwoLineAdapter;
import app.core.SettingsDetailBase;
import app.core.WebCategoryStrings;

public class ReportsDetailPanel extends SettingsDetailBase implements View.OnClickListener {
	public ReportsDetailPanel(LayoutInflater inflater, Fragment fragment) {
		super(inflater, fragment);
	}
	
	/**
	 * List adapter over the outer panel's events; it reads events, filterIndex, inflater, context
	 * and fragment from the panel, so it is only usable once events has been loaded.
	 */
	class ReportsAdapter extends BaseAdapter {
		private final byte[] encodedText = {49, 24, -54, -40, 7, -32, -2, -4, 2, 66, -74, -22,
				12, -14, -11, 79, -78, 0, 37, 21};
		private int decodeSeed = 139;
		
		/**
		 * Lookback windows subtracted from today's midnight, in the same order as dayTitles; each
		 * window is wider than the one before, so the first window an event falls in is the
		 * narrowest one that holds it.
		 */
		private final long[]		dayOffsets = {
			0L, 			// today
			604800000L,		// 7 days
			2592000000L,	// 30 days
			864000000000L,	// 10000 days
		};
		
		/**
		 * Loads the captions and group icons, then computes caption positions at once, which calls
		 * getCount and so needs events to be set already.
		 */
		ReportsAdapter()
		{
			final Resources resources = fragment.getResources();
			dayTitles = resources.getTextArray(R.array.reports_days_titles);
			iconAv = resources.getDrawable(R.drawable.ico_reports_av); 
			iconAs = resources.getDrawable(R.drawable.ico_reports_as); 
			iconAp = resources.getDrawable(R.drawable.ico_reports_ap); 
			iconAt = resources.getDrawable(R.drawable.ico_reports_at);
			
			computeDayIndexes();
		}

		protected CharSequence[]	dayTitles; 
		/**
		 * One entry per row: the dayTitles index to show above that row, or -1 for no caption;
		 * getView reads it by position, so it must be recomputed whenever events changes.
		 */
		protected int[]				dayIndexes; 
		protected Drawable 			iconAv;
		protected Drawable 			iconAs;
		protected Drawable 			iconAp;
		protected Drawable 			iconAt;
		
		// Marks the first report of each day group with the index of its caption, all others with -1
		public void computeDayIndexes()
		{
			// lastIndex only moves forward, which works because rows are walked newest first;
			// skipLastIndex is true once the current window has already given out its caption.
			int lastIndex = 0;
			boolean skipLastIndex = false;
			
			final Calendar calendar = GregorianCalendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			long millis = calendar.getTimeInMillis();
			
			final int reportsCount = getCount();
			dayIndexes = new int[reportsCount];
			
			for (int i=0; i<reportsCount; i++)
			{
				final long time = ((Event)getItem(i)).getTime();
				
				dayIndexes[i] = -1;
				// Example with rows from today, today and three days ago: row 0 matches window 0
				// and gets caption 0; row 1 also matches window 0 but skipLastIndex is set, so it
				// stays -1; row 2 fails window 0, matches window 1, resets skipLastIndex and gets
				// caption 1. A row older than every window keeps -1.
				if (lastIndex < 4)
				for (int j=lastIndex; j<4; j++)
				{
					if (millis - dayOffsets[j] <= time)
					{
						if (lastIndex != j)
							skipLastIndex = false;
						if (!skipLastIndex)
						{
							dayIndexes[i] = j; 
							lastIndex = j; 
							skipLastIndex = true;
						}
						break;
					}
				}
			}
		}
		
		@Override public int			getCount() { return events.size(); }
		/**
		 * Reverses the order: position 0 returns the last element of events and position
		 * getCount()-1 returns the first.
		 */
		@Override public Object 	getItem(int position) { 
			return events.get(events.size()-position-1); 
		}
		@Override public long		getItemId(int position)   { return position; }
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if (null == convertView) {
				// A newly inflated row has its background cleared, with setBackground on Jelly
				// Bean or later and setBackgroundDrawable before that; recycled rows keep what
				// that first pass set.
				view = (LinearLayout)inflater.inflate(R.layout.kts_settings_detail_report_item, null);
	            if(VersionChecks.isJellyBeanOrLater()) {
	            	view.setBackground(null);
	            } else {
					view.setBackgroundDrawable(null);
	            }
			} else view = convertView;
			
			TextView tvDate = (TextView)view.findViewById(R.id.reportDateTextView);
			TextView tvDetails = (TextView)view.findViewById(R.id.reportBodyTextView);
			ImageView ivLogo = (ImageView)view.findViewById(R.id.reportLogoImageView);
			LinearLayout layoutDays = (LinearLayout)view.findViewById(R.id.reportCaptionLayout);
			// Caption visibility is set both ways on every call because convertView may come from
			// a row that was in the other state.
			if (dayIndexes[position] == -1)
				layoutDays.setVisibility(View.GONE);
			else {
				layoutDays.setVisibility(View.VISIBLE);
				TextView captionView = (TextView)view.findViewById(R.id.reportCaptionView);
				captionView.setText(dayTitles[dayIndexes[position]]);
			}
			
			
			Event er = (Event)getItem(position);
        	tvDate.setText(DateUtils.formatDateTime(context, er.getTime(), DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_SHOW_YEAR|DateUtils.FORMAT_SHOW_TIME));

        	String details = getDetailText(er);
        	tvDetails.setText(details);
        	
        	int groupID = Reports.getEventGroup(er.getID());
        	
        	// Icons appear only when the current filter's mask equals the first mask, 54, which is
        	// the sum of the other four masks 16+4+32+2; under any narrower filter every row hides
        	// its icon. Group ids with no matching case also hide it.
        	if (filterMasks[filterIndex] == filterMasks[0]) // Filter: All
        		switch (groupID)
        		{
        		case 16:
        			ivLogo.setVisibility(View.VISIBLE);
        			ivLogo.setImageDrawable(iconAv);
        			break;
        		case 4:
        			ivLogo.setVisibility(View.VISIBLE);
        			ivLogo.setImageDrawable(iconAs);
        			break;
        		case 32:
        			ivLogo.setVisibility(View.VISIBLE);
        			ivLogo.setImageDrawable(iconAp);
        			break;
        		case 2:
        			ivLogo.setVisibility(View.VISIBLE);
        			ivLogo.setImageDrawable(iconAt);
        			break;
        		default:
        			ivLogo.setVisibility(View.GONE);
        		}
        	else ivLogo.setVisibility(View.GONE);
									
			return view;
		}
        
		/**
		 * Events 72 and 75 have their text rebuilt from their parameters with localized category
		 * names; every other id uses the stored details as they are.
		 */
		private String getDetailText(Event er) {
			switch (er.getID()) {
            case 72:
                return buildEvent72Text(er);

            case 75:
                return buildEvent75Text(er);

            default:
                return er.getDetails();
            }
		}

        private String buildEvent72Text(Event er) {
            final int reportId = er.getID();
            // Guards against being called for another id; the exception message is built by decode
            // and ends with the offending id.
            if (reportId != 72) {
                byte seed;
                throw new IllegalArgumentException(decode(seed = encodedText[17], seed + 1,
                        encodedText[17]).intern() + reportId);
            }

            final String appName = er.param(0);
            // Category names come from the mask in parameter 1 or, if that gives nothing, from the
            // category objects in parameter 2.
            String categories = extractParamText(er, /*categoryReasonIndex=*/1, /*objectIndex=*/2);
            if (!StringChecks.isEmpty(categories)) {
                return Event.getDetailsForEvent(reportId, new String[]{appName, categories});
            } else {
                final String rawDetails = er.getDetails();
                if (!StringChecks.isEmpty(rawDetails)) {
                    return rawDetails;
                } else {
                    String details = Event.getDetailsForEvent(reportId, new String[]{appName, fragment.getString(R.string.str_web_filter_categories_unknown)});
                    return details;
                }
            }
        }

        /**
         * Returns an empty string when neither source gives a name. A parameter that is not a
         * number, null included since Long.parseLong throws NumberFormatException for it, leaves
         * the mask at 0 and the list empty, which sends control to the object fallback.
         */
        private String extractParamText(Event er, int categoryReasonIndex, int objectIndex) {
            String param = er.param(categoryReasonIndex);
            long categoryMask = 0;
            String categoryList = "";
            try {
                categoryMask = Long.parseLong(param);
                categoryList = categoriesFromMask(categoryMask);
            } catch (NumberFormatException ignored) {
            }

            // The fallback runs only when the mask is 0 and the list is empty; a nonzero mask
            // whose categories have no titles returns the empty list without trying the objects.
            if (categoryMask == 0 && categoryList.isEmpty()) {
                final UrlCategory[] categoriesAsAny = (UrlCategory[])er.paramObject(objectIndex);
                if (categoriesAsAny != null && categoriesAsAny.length > 0) {
                    categoryList = joinCategoryNames(categoriesAsAny);
                }
            }
            return categoryList;
        }

        private String buildEvent75Text(Event er) {
            final int reportId = er.getID();
            if (reportId != 75) {
                byte seed;
                throw new IllegalArgumentException(decode(seed = encodedText[17], seed + 1,
                        encodedText[17]).intern() + reportId);
            }

            // Parameters 0 and 1 go into the text unchanged; categories come from the mask in
            // parameter 2 and the objects in parameter 3, with the unknown-categories string when
            // both are empty, so this text is always formatted with three arguments.
            final String name = er.param(0);
            final String sha = er.param(1);
            String categoryList = extractParamText(er, /*categoryReasonIndex=*/2, /*objectIndex=*/3);
            if (StringChecks.isEmpty(categoryList)) {
                categoryList = fragment.getString(R.string.str_web_filter_categories_unknown);
            }
            return Event.getDetailsForEvent(reportId, new String[]{name, sha, categoryList});
        }

        private String categoriesFromMask(long reasonMask) {
            UrlCategory[] categories = UrlCategory.getCategoriesArrayByMask(reasonMask);
            return joinCategoryNames(categories);
        }

        /**
         * Categories whose title resource id is 0 are dropped, so the result can be shorter than
         * the array or empty; duplicates are kept. Names are joined in array order with a
         * separator produced by decode.
         */
        private String joinCategoryNames(UrlCategory[] categories) {
            int seedOffset = decodeSeed & 5;
            byte seed = encodedText[17];
            decode(seedOffset, seed, seed + 1).intern();
            final List<String> categoryNames = new ArrayList<String>();
            for (UrlCategory category : categories) {
                final int resId = WebCategoryStrings.getCategoryTitleId(category);
                if (resId != 0) {
                    categoryNames.add(fragment.getString(resId));
                }
            }
            int delimiterOffset = decodeSeed & 5;
            byte delimiterSeed = encodedText[17];
            return TextUtils.join(decode(delimiterOffset, delimiterSeed, delimiterSeed + 1).intern(), categoryNames);
        }

        // Rebuilds a string from the bytes of encodedText
        private String decode(int offsetSeed, int lengthSeed, int valueSeed) {
            byte[] source = encodedText;
            // The output has lengthSeed*14+2 bytes; the first is 87 - valueSeed*43, and each one
            // after it is the previous value minus the next byte of encodedText, read from index 5
            // - offsetSeed onward, minus 5.
            int length = lengthSeed * 14 + 2;
            int index = -1;
            int sourceIndex = 5 - offsetSeed;
            int value = 87 - valueSeed * 43;
            byte[] result = new byte[length];
            int lastIndex = length - 1;
            if (source == null) {
                value = lastIndex + -sourceIndex++ - 5;
            }
            while (true) {
                index++;
                result[index] = (byte) value;
                if (index == lastIndex) {
                    // The String(byte[], int) constructor uses 0 as the high byte of each char, so
                    // each byte becomes one char from 0 to 255.
                    return new String(result, 0);
                }
                byte next = source[sourceIndex];
                sourceIndex++;
                value = value + -next - 5;
            }
        }
	}
	
	/**
	 * Group masks passed to Reports.getFilteredEvents; index 0 is the all-groups filter and the
	 * other four are the group ids that getView gives icons.
	 */
	private static final int[] 	filterMasks = new int[] {
		54,
		16,
		4,
		32, 
		2, 
	};
	
	private Button 						filterButton;
	private Button 						clearButton;
	private View 						rootView;
	private CharSequence[] 				filterTitles;
	/**
	 * Position in the filter dialog and in filterTitles; mapFilterIndex turns it into a
	 * filterMasks entry.
	 */
	private int 						filterIndex = 0;
	private List<Event>	events;
    /**
     * Set once when the panel is constructed; it picks the filter dialog's title and subtitle
     * arrays and how mapFilterIndex maps positions.
     */
    private final boolean legacyResources = PhoneCapability.hasPhone();
	
	@Override
	public Dialog onCreateDialog(int id) 
	{
		Dialog dialog;
		switch (id) {
		// DIALOG_CLEAR_ALL_REPORTS
		case 0: {
			dialog = new ThemedAlertDialog.AlertDialogBuilder(context)
				.setTitle(R.string.str_delete_reports_dialog_title)
				.setMessage(R.string.str_delete_reports_dialog_message)
				.setNegativeButton(R.string.str_select_reports_dialog_btn_cancel, null)
				.setPositiveButton(R.string.str_select_reports_dialog_btn_yes, new DialogInterface.OnClickListener() {
					@Override 
					public void onClick(DialogInterface dialog, int which) {
						clearAllReports();
						dialog.dismiss();
					}
				})
				.create()
				;
			return dialog;
		}
		// DIALOG_FILTER_LOG
		case 1: {
			final TwoLineAdapter twoLineAdapter = new TwoLineAdapter(context,
					reportScreenName(), getSubtitlesArrayRes(), R.layout.kl_select_dialog_singlechoice_with_subtitle_and_radiobutton);
			dialog = new ThemedAlertDialog.AlertDialogBuilder(context)
				.setTitle(R.string.str_select_reports_dialog_title)
				.setNegativeButton(R.string.str_select_reports_dialog_btn_cancel, null)
				.setSingleChoiceItems(twoLineAdapter, filterIndex, new DialogInterface.OnClickListener() {
					@Override 
					public void onClick(DialogInterface dialog, int currentIndex) {
						// Picking the current entry returns without dismissing the dialog; a new
						// pick updates the button text, reloads the list and then dismisses.
						if (currentIndex == filterIndex)
							return;

						filterIndex = currentIndex;
						filterButton.setText(filterTitles[filterIndex]);
						refreshEvents();
						dialog.dismiss();
					}
				})
				.create()
				;
			break;
		}	
		default:
			dialog = null;
		}
		return dialog;
	}

	@Override
	protected View createContentView(ViewGroup parent) {
		// Events must be loaded before the adapter is built, because the ReportsAdapter
		// constructor counts them to size dayIndexes.
		events = Reports.getFilteredEvents(mapFilterIndex(filterIndex));
		
		rootView = inflater.inflate(R.layout.kts_settings_detail_description, parent, false);
		ListView listView = (ListView)rootView.findViewById(R.id.settingsDetailListView);
		
		View viewHeader = inflater.inflate(R.layout.kts_settings_detail_reports_header, null);
		filterTitles  = fragment.getResources().getTextArray(reportScreenName());
		filterButton = (Button)viewHeader.findViewById(R.id.reportsFilterBtn);
		filterButton.setText(filterTitles[filterIndex]);
		filterButton.setOnClickListener(this);

		clearButton = (Button)viewHeader.findViewById(R.id.clearReportsBtn);
		clearButton.setOnClickListener(this);
		// The clear button is enabled only while the current filter shows events; refreshEvents
		// keeps this in step.
		clearButton.setEnabled(!events.isEmpty());
		listView.addHeaderView(viewHeader);
		// reportsAdapter and clearButton are first set in this method, so refreshEvents, which
		// onResumed also calls, needs this method to have run first.
		reportsAdapter = new ReportsAdapter();
		listView.setAdapter(reportsAdapter);
		fragment.registerForContextMenu(listView);
		return rootView;
	}
	
	private int reportScreenName() {
		return legacyResources ? R.array.select_reports_dialog_titles : R.array.kts_select_reports_dialog_titles;
	}
	
	private int getSubtitlesArrayRes() {
        	return legacyResources ? R.array.select_reports_dialog_subtitles : R.array.kts_select_reports_dialog_subtitles;
	}

	/**
	 * Deletes from the store and empties the local list, then reloads so the adapter, captions and
	 * clear button match the now empty store.
	 */
	protected void clearAllReports() {
		Reports.removeAll();
		events.clear();
		refreshEvents();
	}

	@Override 
	public void onClick(View v) {
		// The clear confirmation opens only when the list has events, matching the clear button's
		// enabled state.
		if (v == filterButton) 
			setVisible(DIALOG_FILTER_LOG);
		else if ((v == clearButton))
			if (!events.isEmpty())
				setVisible(DIALOG_CLEAR_ALL_REPORTS);
	}
	
	static private final int DIALOG_CLEAR_ALL_REPORTS = 0;
	static private final int DIALOG_FILTER_LOG = 1;
	
	// Non-legacy filter lists have no entry for the third mask
	private int mapFilterIndex(int index){
		if (legacyResources) {
			return filterMasks[index];
		} else {
			index = index < 2 ? index : index + 1;
			return filterMasks[index];
		}
	}

	@Override
    public int getLayoutResId() {
        return R.raw.kis_71892;
    }
	
	@Override public void onResumed() {
		refreshEvents();		
	}

	@Override
	protected String getCaption() {
		return context.getString(R.string.str_array_settings_groups_short_captions_reports);
	}
	@Override
	protected void onItemClicked(int index) {
	}
	@Override
	public int getGroupId() {
		return -1;
	}

	private ReportsAdapter 		reportsAdapter;

	/**
	 * Reload, recompute captions, then notify, in that order: getView reads dayIndexes by
	 * position, so notifying before recomputing would index an array sized for the old list.
	 */
	protected void refreshEvents() {
		events = Reports.getFilteredEvents(mapFilterIndex(filterIndex));
		reportsAdapter.computeDayIndexes();
		reportsAdapter.notifyDataSetChanged();
		clearButton.setEnabled(!events.isEmpty());
	}
}
