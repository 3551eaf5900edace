package com.evvania.gui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.evvania.hero.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KMSHelpActivityTest {
    @Test
    public void showsTheHelpPageAskedFor() {
        KMSHelpActivity screen = Robolectric.buildActivity(KMSHelpActivity.class,
                KMSHelpActivity.createIntent(RuntimeEnvironment.getApplication(), R.raw.kis_71865)).setup().get();
        WebView page = screen.findViewById(R.id.help_web_view);
        String shown = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(shown, shown.contains("Black and white lists"));
    }
}
