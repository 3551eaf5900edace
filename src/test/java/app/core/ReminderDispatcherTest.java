package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.dorrarex.components.ipm.IpmButtonActionType;
import com.dorrarex.components.ipm.IpmMessageSeverityEnum;
import com.dorrarex.components.ipm.MessageContentType;
import com.evvania.kmsshared.KMSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReminderDispatcherTest {
    /** The notification side, recording what the dispatcher asks of it. */
    private static TaskRepository recording(List<String> calls) {
        return (TaskRepository) Proxy.newProxyInstance(TaskRepository.class.getClassLoader(),
                new Class<?>[]{TaskRepository.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + " " + (args[0] instanceof IpmMessage2 ? ((IpmMessage2) args[0]).title : args[0]));
                    return null;
                });
    }

    @Test
    public void messagesAreStoredNotifiedMarkedAndRemovedInStep() {
        KMSApplication app = KMSApplication.getInstance();
        ScheduleStore store = app.getScheduleStore();
        List<String> notifications = new ArrayList<>();
        TaskRepository repository = recording(notifications);
        ReminderDispatcher dispatcher = new ReminderDispatcher(app::getScheduleStore, () -> repository);
        List<Long> newsRead = new ArrayList<>();
        List<Long> licenceHandled = new ArrayList<>();
        dispatcher.setCount(newsRead::add);
        dispatcher.setTotal(licenceHandled::add);

        long news = dispatcher.computeSize(new IpmMessage2(-1L, IpmMessageSeverityEnum.SeverityMedium, "New version",
                "Update now", "file:///news/index.html", MessageContentType.ContentUrl, true, false, "news-1"));
        long licence = dispatcher.computeSize(new IpmActionMessage(-1L, IpmMessageSeverityEnum.SeverityHigh, "Renew",
                "Your licence ends soon", "file:///licence/index.html", "Renew now", "Renew", IpmButtonActionType.OpenCustomUri,
                "https://example.com/renew", "licence-1", true));
        assertNotNull(store.findTask(news));
        assertEquals("Renew", store.findSchedule(licence).title);

        dispatcher.setTotal(news);
        dispatcher.setDelay(licence);
        assertEquals(Arrays.asList(news), newsRead);
        assertEquals(Arrays.asList(licence), licenceHandled);

        dispatcher.setSizeLimit(licence);
        assertEquals(false, store.findSchedule(licence).dismissable);
        dispatcher.setCount(news);
        dispatcher.setTimeLimit(licence);
        assertNull(store.findTask(news));
        assertNull(store.findSchedule(licence));
        assertEquals(Arrays.asList("removeById " + news, "removeExpired " + licence, "purgeOlder " + licence,
                "saveTask New version", "deleteBefore " + licence), notifications);
    }
}
