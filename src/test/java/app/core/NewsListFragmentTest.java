package app.core;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.GA;
import com.dorrarex.components.ipm.IpmMessageSeverityEnum;
import com.dorrarex.components.ipm.MessageContentType;
import com.evvania.hero.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NewsListFragmentTest {
    private static IpmMessage2 news(long id, String title) {
        return new IpmMessage2(id, IpmMessageSeverityEnum.SeverityMedium, title, "", "file:///news/" + id + ".html",
                MessageContentType.ContentUrl, true, false, "news-" + id);
    }

    @Test
    public void theNewsListShowsEachMessageByItsTitle() {
        AccessibilityHostActivity host = Robolectric.buildActivity(AccessibilityHostActivity.class).setup().get();
        NewsListFragment list = NewsListFragment.newInstance(
                new ArrayList<>(Arrays.asList(news(1, "Spring offer"), news(2, "New version"))),
                GA.IpmNewsListOpenSource.FromMainScreen);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        ShadowLooper.idleMainLooper();

        ListView rows = list.getView().findViewById(R.id.records_list);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        assertEquals(2, rows.getCount());
        assertEquals("New version", ((TextView) rows.getChildAt(1).findViewById(R.id.record_title)).getText().toString());
        assertEquals(host.getString(R.string.title_news), host.getToolbar().getTitle().toString());
    }
}
