package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.dorrarex.components.ipm.IpmMessageSeverityEnum;
import com.dorrarex.components.ipm.xml.ApplicationStatus;
import com.dorrarex.components.ipm.xml.IpmContentCustomization;
import com.dorrarex.components.ipm.xml.NewsType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ContentCustomizationReaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File write(String xml) throws IOException {
        File file = folder.newFile();
        try (FileWriter out = new FileWriter(file)) {
            out.write(xml);
        }
        return file;
    }

    @Test
    public void aNewsCustomizationIsReadWithItsScheduleAndABrokenOneGivesNothing() throws IOException {
        IpmContentCustomization read = ContentCustomizationReader.readCustomization(write(
                "<IpmContentCustomization><news><id>Spring-News</id><title>Spring offer</title>"
                        + "<contentUri>content/index.html</contentUri><severity>CRITICAL</severity>"
                        + "<schedule><excluded><applicationStatus>NO_LICENSE</applicationStatus></excluded></schedule>"
                        + "</news></IpmContentCustomization>"));
        NewsType news = read.getNews();
        assertEquals("Spring offer", news.getTitle());
        assertEquals(IpmMessageSeverityEnum.SeverityHigh, IpmMessageSeverityEnum.getSeverityByXmlSeverity(news.getSeverity()));
        assertEquals(ApplicationStatus.NO_LICENSE, news.getSchedule().getExcluded().getApplicationStatus().get(0));
        assertFalse(news.isAutoOpenInApplication());
        assertNull(read.getLicenseNotification());

        assertNull(ContentCustomizationReader.readCustomization(write("<IpmContentCustomization><news>")));
    }
}
