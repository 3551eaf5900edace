package com.dorrarex.kts.antitheft;

import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.core.AppContext;
import app.core.WebRegistrationStartTask;
import app.core.WebRegistrationStopTask;

/**
 * Signs the user in to the web portal, creates an account there, or asks it to mail a forgotten
 * password, one request at a time off the calling thread. The portal's address is the setting
 * {@code ucp.portal}. Each answer reaches the handler as a message whose what is the result code
 * (9 success, 2 the account exists, 3 a bad address, 5 no such account, 6 no network, 7 a wrong
 * password, 1 any other failure) and whose obj is the account name; the running flag is set on
 * the handler's thread before the request and cleared after its answer.
 */
public class WebRegistrationThread {
    public static final String PORTAL_SETTING = "ucp.portal";

    public enum Task {
        REGISTER_NEW,
        SIGN_IN
    }

    public static class RegistrationInfo {
        final String username;
        final String password;
        final String captcha;

        public RegistrationInfo(String username, String password, String captcha) {
            this.username = username;
            this.password = password;
            this.captcha = captcha;
        }
    }

    private final Handler handler;
    private volatile boolean running;

    public WebRegistrationThread(Handler handler) {
        this.handler = handler;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isRunning() {
        return this.running;
    }

    public void startTask(Task task, RegistrationInfo info) {
        String path = task == Task.REGISTER_NEW ? "/account/create" : "/account/signin";
        start(path, info.username, info.password, info.captcha);
    }

    /** Asks the portal to mail the account's password to it. */
    public void sendEmail(String username) {
        start("/account/remind", username, null, null);
    }

    private void start(final String path, final String username, final String password, final String captcha) {
        this.handler.post(new WebRegistrationStartTask(this));
        new Thread(new Runnable() {
            @Override
            public void run() {
                int result = request(path, username, password, captcha);
                handler.obtainMessage(result, username).sendToTarget();
                handler.post(new WebRegistrationStopTask(WebRegistrationThread.this));
            }
        }).start();
    }

    private static int request(String path, String username, String password, String captcha) {
        HttpURLConnection connection = null;
        try {
            JSONObject body = new JSONObject();
            body.put("login", username);
            if (password != null) {
                body.put("password", password);
            }
            if (captcha != null) {
                body.put("captcha", captcha);
            }
            connection = (HttpURLConnection) new URL(AppContext.getConfigStore().getString(PORTAL_SETTING) + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            int status = connection.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {
                return 9;
            }
            String error = new JSONObject(read(connection.getErrorStream())).optString("error");
            switch (status) {
                case HttpURLConnection.HTTP_CONFLICT:
                    return 2;
                case HttpURLConnection.HTTP_BAD_REQUEST:
                    return "bad-email".equals(error) ? 3 : 1;
                case HttpURLConnection.HTTP_NOT_FOUND:
                    return "no-account".equals(error) ? 5 : 1;
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                    return 7;
                default:
                    return 1;
            }
        } catch (IOException e) {
            return 6;
        } catch (JSONException e) {
            return 1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "{}";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
