package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorrarex.components.urlchecker.UrlCategory;
import com.dorrarex.components.urlfilter.ExclusionList;
import com.evvania.hero.R;
import com.evvania.kmsshared.reports.Event;
import com.evvania.kmsshared.reports.Reports;
import com.norsavia.webfilter.PageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The rules the web and SMS checks rest on: the links found in a message, the exclusions the user
 * sets, and the web categories with their names.
 */
@RunWith(RobolectricTestRunner.class)
public class WebRulesTest {

    @Test
    public void linksAreFoundInMessageText() {
        UrlExtractor extractor = new UrlExtractor();
        // The scheme is left out of the link found.
        assertEquals(new HashSet<>(Arrays.asList("bank.example.com/login", "www.example.org/pay?id=7")),
                extractor.extractUrls("Your card is blocked: http://bank.example.com/login or www.example.org/pay?id=7 today"));
        assertTrue(extractor.extractUrls("Call me at 5 pm").isEmpty());
    }

    @Test
    public void exclusionsMatchTheSiteTheUserNamed() {
        ExclusionList.Exclusion site = new ExclusionList.Exclusion("news.test");
        assertEquals("news.test", site.getName());
        assertTrue(site.matches("http://news.test/today"));
        assertTrue(site.matches("http://NEWS.test/"));
        assertFalse(site.matches("http://shop.test/news.html"));
        // A star at the end covers the pages under the path.
        ExclusionList.Exclusion folder = new ExclusionList.Exclusion("http://news.test/a/*");
        assertTrue(folder.matches("http://news.test/a/b"));
        assertFalse(folder.matches("http://news.test/b"));
    }

    @Test
    public void aPageBlockedAgainAtOnceIsReportedOnce() {
        Reports.removeAll();
        PageInfo phishing = new PageInfo();
        phishing.mCategories = new UrlCategory[]{UrlCategory.Phishing};
        WebFilterReporter.reportSiteBlocked("http://phishing.test/login", phishing);
        WebFilterReporter.reportSiteBlocked("http://phishing.test/login", phishing);
        WebFilterReporter.reportSiteBlocked("http://phishing.test/other", phishing);
        List<Event> events = Reports.getFilteredEvents(32);
        assertEquals(2, events.size());
        assertEquals("http://phishing.test/other", events.get(1).param(0));
    }

    @Test
    public void categoriesOwnOneMaskBitEach() {
        long mask = UrlCategory.Phishing.getMask() | UrlCategory.Malware.getMask() | (1L << 62);
        assertEquals(Arrays.asList(UrlCategory.Malware, UrlCategory.Phishing), UrlCategory.getCategoriesByMask(mask));
        assertEquals("Phishing", RuntimeEnvironment.getApplication().getString(WebCategoryStrings.getCategoryTitleId(UrlCategory.Phishing)));
        assertEquals(WebCategoryStrings.getCategoryTitleId(UrlCategory.Gambling),
                WebCategoryStrings.getCategoryTitleId(UrlCategory.GamblingLotteriesSweepstakes));
        assertEquals(R.string.str_web_filter_categories_malware, WebCategoryStrings.getCategoryTitleId(UrlCategory.Malware));
    }
}
