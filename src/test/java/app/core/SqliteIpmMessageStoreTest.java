package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorrarex.components.ipm.IpmMessageSeverityEnum;
import com.dorrarex.components.ipm.MessageContentType;
import com.evvania.kmsshared.KMSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SqliteIpmMessageStoreTest {
    @Test
    public void aNewsMessageIsStoredOnceByItsPayloadAndEmptiedByItsId() {
        ScheduleStore store = KMSApplication.getInstance().getScheduleStore();
        assertNull(store.listTasks());

        IpmMessage2 news = new IpmMessage2(-1L, IpmMessageSeverityEnum.SeverityHigh, "New version",
                "Update now", "file:///news/index.html", MessageContentType.ContentUrl, true, true, "news-1");
        long id = store.addTaskEntry(news);
        assertTrue(id >= 0);
        assertEquals(id, store.addTaskEntry(news));

        List<IpmMessage2> stored = store.listTasks();
        assertEquals(1, stored.size());
        IpmMessage2 read = store.findTask(id);
        assertEquals("New version", read.title);
        assertEquals(IpmMessageSeverityEnum.SeverityHigh, read.severity);
        assertEquals(MessageContentType.ContentUrl, read.contentType);
        assertTrue(read.important);

        store.purgeEntries(id);
        assertNull(store.listTasks());
    }
}
