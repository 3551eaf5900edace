/*
 * Shows the browser setup screen. It inflates a list of browsers and hands the view to one of two
 * presenters, chosen by whether any accessibility browsers were found. It is subscribed to
 * PermissionsEvent from onCreate until onDestroy. When accessibility changes, it posts the new
 * setting state to the presenter through a Handler. finishWithResult sets and saves the active
 * flag in the octonary settings, then closes the activity with RESULT_OK.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toolbar;

import com.dorrarex.kts.webfiltering.BrowsersIndexInfo;
import com.norsavia.NorsaVia;
import com.evvania.AndroidEventType;
import com.evvania.gui.ShareItActivity;
import com.evvania.hero.R;

public class SetupBrowsersFragment extends Fragment implements EventHandler<PermissionsEvent> {
    public static final String TAG = SetupBrowsersFragment.class.getSimpleName();

    /**
     * Made with the no-argument constructor, so it posts to the looper of the thread that created
     * the fragment. handle goes through it instead of calling the presenter directly.
     */
    private Handler handler = new Handler();
    private Host host;

    BrowserListPresenter browserList;


    public SetupBrowsersFragment() {
    }

    public static SetupBrowsersFragment newInstance()
    {
        return new SetupBrowsersFragment();
    }

    @Override
    public void onAttach(Context ctx)
    {
        super.onAttach(ctx);
        // The hosting activity must implement Host, or this cast throws ClassCastException.
        host = (Host) ctx;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppContext.getEventBus().subscribe(PermissionsEvent.class, this);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_setup_browsers, container, false);

        // The activity must be an AccessibilityHostActivity. The toolbar from this layout becomes
        // its action bar before home-as-up is turned on.
        AccessibilityHostActivity activity = (AccessibilityHostActivity) getActivity();
        activity.setActionBar((Toolbar) rootView.findViewById(R.id.toolbar));
        activity.getToolbar().setDisplayHomeAsUpEnabled(true);
        activity.setTitle(R.string.str_setup_browsers_title);

        ListView listView = (ListView) rootView.findViewById(R.id.browsers_list);
        listView.addHeaderView(inflater.inflate(R.layout.header_supported_browsers_list, listView, false));

        BrowsersIndexInfo browsersIndexInfo = BrowsersIndexInfo.create(activity);

        // With no accessibility-capable browsers, only a summary step is used. Otherwise the
        // accessibility step gets both the full list and the accessibility subset.
        if (browsersIndexInfo.getAccessibilityBrowsers().isEmpty())
        {
            browserList = new BrowserSummaryStep(this, browsersIndexInfo.getBrowsers());
        } else
        {
            browserList = new AccessibilityStep(this, browsersIndexInfo.getBrowsers(), browsersIndexInfo.getAccessibilityBrowsers());
        }

        // UpdateStateRunnable reads browserList, which stays null until this point.
        browserList.attachView(rootView);

        return rootView;
    }


    @Override
    public void onDestroy()
    {
        // Matches the subscription in onCreate, so the bus stops calling this fragment.
        AppContext.getEventBus().unsubscribe(this);
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.kms_menu_antiphishing, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Home closes the whole activity instead of going back within it.
        if (item.getItemId() == android.R.id.home)
        {
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void handle(PermissionsEvent event)
    {
        if (event.getType() == AndroidEventType.AccessibilityChanged)
        {
            // The accessibility state is read when the event arrives and travels with the posted
            // task, so the task does not read it again.
            boolean isEnabled = NorsaVia.getAccessibility().isSettingsOn();
            handler.post(new UpdateStateRunnable(this, isEnabled));
        }
    }

    public void notifyHost()
    {
        host.showSettingsFragment();
    }

    public void finishWithResult()
    {
        FlagSettingsStore settings = SettingsRegistry.getOctonarySettings();
        // The flag is saved before the activity finishes.
        settings.setActiveFlag(true);
        settings.saveAll();
        Activity activity = getActivity();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    public void openShareScreen()
    {
        startActivity(ShareItActivity.createIntent(getActivity(), 6, false));
    }

    public interface Host
    {
        void showSettingsFragment();
    }
}
