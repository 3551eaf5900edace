package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.evvania.kmsshared.utils.KisUserException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The crash reporter, which the app's start puts in place, writes a report of each crash to
 * external storage and passes the crash on, unless its filter keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {

    /** The app started in a new process, where no crash handler was put in place before its own. */
    public static class NewProcessApplication extends AntivirusJobsTest.InstalledApplication {
        @Override
        public void onCreate() {
            Thread.setDefaultUncaughtExceptionHandler(null);
            super.onCreate();
        }
    }

    @Test
    @Config(application = NewProcessApplication.class)
    // the sandbox of the tests that start the SDK (AntivirusJobsTest): its state stays out of the others'
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theAppsStartPutsTheReporterInPlace() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("worker failed");
        });
        worker.start();
        worker.join();
        List<File> reports = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), reports);
        assertEquals(1, reports.size());
        String report = new String(Files.readAllBytes(reports.get(0).toPath()));
        assertTrue(report, report.contains("java.lang.IllegalStateException: worker failed"));
    }

    @Test
    public void aCrashIsWrittenAndPassedOnUnlessTheFilterKeepsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        List<Throwable> passed = new ArrayList<>();
        CrashReporter reporter = new CrashReporter(app, (thread, throwable) -> passed.add(throwable),
                throwable -> throwable instanceof KisUserException);

        reporter.uncaughtException(Thread.currentThread(), new IllegalStateException("boom", new ArithmeticException("cause")));
        assertEquals(1, passed.size());
        List<File> reports = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), reports);
        assertEquals(1, reports.size());
        String report = new String(Files.readAllBytes(reports.get(0).toPath()));
        assertTrue(report, report.contains("java.lang.IllegalStateException: boom"));
        assertTrue(report, report.contains("java.lang.ArithmeticException: cause"));

        reporter.uncaughtException(Thread.currentThread(), new KisUserException("no space"));
        assertEquals(1, passed.size());
    }

    private static void collect(File dir, List<File> into) {
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isDirectory()) {
                    collect(file, into);
                } else {
                    into.add(file);
                }
            }
        }
    }
}
