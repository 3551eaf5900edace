package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.evvania.kmsshared.utils.KisUserException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The crash reporter writes a report of each crash to external storage and passes the crash on,
 * unless its filter keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {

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
