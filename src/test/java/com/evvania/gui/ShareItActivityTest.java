package com.evvania.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.evvania.hero.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.ItemListSettings;
import app.core.SettingsRegistry;

@RunWith(RobolectricTestRunner.class)
public class ShareItActivityTest {
    private ShareItActivity open(int fromType) {
        Intent intent = ShareItActivity.createIntent(RuntimeEnvironment.getApplication(), fromType, false);
        return Robolectric.buildActivity(ShareItActivity.class, intent).setup().get();
    }

    @Test
    public void shareButtonSendsTheAppTextThroughAChooserAndClearsTheReminder() {
        ItemListSettings reminder = SettingsRegistry.getTredenarySettings();
        assertTrue(reminder.isEnabled());
        ShareItActivity screen = open(0);
        assertEquals(screen.getString(R.string.str_dialog_share_it_from_av_title),
                ((TextView) screen.findViewById(R.id.share_dialog_title_textview)).getText().toString());

        screen.findViewById(R.id.dialog_share_it_button).performClick();

        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(screen.getString(R.string.str_share_app_text), send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(screen.isFinishing());
        assertFalse(SettingsRegistry.getTredenarySettings().isEnabled());
    }

    @Test
    public void closeOnlyEndsTheScreenAndAnUnknownSourceShowsNothing() {
        ShareItActivity screen = open(2);
        screen.findViewById(R.id.dialog_close_button).performClick();
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());

        assertTrue(open(4).isFinishing());
    }
}
