package app.core;

import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

/**
 * The analytics client id: a random id kept in a private file, made on first use and made anew
 * when the device's advertising id changes.
 */
public class AppIdentity extends PulseBase {
    private static final String FILE = "analytics_client_id";
    private String current;

    AppIdentity(HostContext hostContext) {
        super(hostContext);
    }

    @Override
    protected void onStart() {
    }

    /** The client id, made and stored when there is none yet. */
    public synchronized String getPrimaryId() {
        checkStarted();
        if (this.current == null) {
            this.current = read();
        }
        if (this.current == null) {
            this.current = getSecondaryId();
        }
        return this.current;
    }

    /** A new client id in place of the one kept so far. */
    public synchronized String getSecondaryId() {
        checkStarted();
        String id = UUID.randomUUID().toString().toLowerCase(Locale.US);
        try {
            FileOutputStream out = getContext().openFileOutput(FILE, 0);
            out.write(id.getBytes(StandardCharsets.UTF_8));
            out.close();
        } catch (IOException e) {
            logError("Error saving the client id", e);
        }
        this.current = id;
        return id;
    }

    private String read() {
        try {
            FileInputStream in = getContext().openFileInput(FILE);
            byte[] bytes = new byte[64];
            int length = in.read(bytes);
            in.close();
            String id = length > 0 ? new String(bytes, 0, length, StandardCharsets.UTF_8) : null;
            return TextUtils.isEmpty(id) ? null : id;
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            logError("Error reading the client id", e);
            getContext().deleteFile(FILE);
            return null;
        }
    }
}
