package com.dorrarex.components.healthcare;

import com.dorrarex.standin.cloud.CloudCall;
import com.evvania.kmsshared.KMSApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Health reports of the SDK. A crash is written at once to the app's healthcare folder, since the
 * process usually ends right after; the report that is sent later carries the crashes written
 * since the last one.
 */
public final class HealthcareReportManager {

    private static File folder() {
        return new File(KMSApplication.getContext().getFilesDir(), "healthcare");
    }

    /**
     * A null stack trace is recorded as an empty one.
     */
    public void reportCrash(byte[] stackTrace) {
        File dir = folder();
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "crash-" + System.currentTimeMillis() + ".txt"))) {
            out.write(stackTrace != null ? stackTrace : new byte[0]);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the health report with every crash recorded, oldest first, and removes them once the
     * report is handed on; it waits for the network when it cannot be sent now.
     */
    public void sendReport() {
        File[] crashes = folder().listFiles();
        if (crashes == null) {
            crashes = new File[0];
        }
        Arrays.sort(crashes);
        try {
            JSONObject report = new JSONObject().put("time", System.currentTimeMillis());
            for (File crash : crashes) {
                report.append("crashes", new String(Files.readAllBytes(crash.toPath()), Charset.defaultCharset()));
            }
            CloudCall.report("healthcare", report);
            for (File crash : crashes) {
                crash.delete();
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
    }
}
