package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.support.v4.app.FragmentActivity;

import com.evvania.UiEventType;
import com.evvania.antivirus.AntivirusScanType;
import com.evvania.kmsshared.AppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The scan dialog of the main screen: each row asks for the scan type it names, and the dialog
 * closes.
 */
@RunWith(RobolectricTestRunner.class)
public class AntivirusScanDialogTest {
    @Test
    public void eachRowRequestsItsOwnScanTypeAndClosesTheDialog() {
        final List<AntivirusScanType> requested = new ArrayList<>();
        EventHandler<UiEvent> handler = new EventHandler<UiEvent>() {
            @Override
            public void handle(UiEvent event) {
                // the bus outlives the test: other tests' events reach this handler too
                if (event.getEventType() == UiEventType.TypedScanRequested) {
                    requested.add(event.getScanType());
                }
            }
        };
        AppContext.getEventBus().subscribe(UiEvent.class, handler);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        try {
            for (int row = 0; row < AntivirusScanType.values().length; row++) {
                AntivirusScanDialog.show(activity.getSupportFragmentManager());
                shadowOf(activity.getMainLooper()).idle();
                Dialog dialog = ShadowDialog.getLatestDialog();
                shadowOf(findList(dialog.getWindow().getDecorView())).performItemClick(row);
                shadowOf(activity.getMainLooper()).idle();
                assertFalse(dialog.isShowing());
            }
            AppStartTest.deliverTheEvents();
        } finally {
            // the bus is the process's: the next test's events are not this one's
            AppContext.getEventBus().unsubscribe(handler);
        }

        assertEquals(Arrays.asList(AntivirusScanType.values()), requested);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }
}
