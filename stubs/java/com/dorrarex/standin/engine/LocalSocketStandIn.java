package com.dorrarex.standin.engine;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in (see README) for the platform's local sockets, which Robolectric does not run: a
 * socket connects to the engine stand-in listening on its path (EngineProcessStandIn) and is
 * refused where none listens. The engine is told which client class opens the connection.
 */
@Implements(LocalSocket.class)
public class LocalSocketStandIn {
    private InputStream in;
    private OutputStream out;

    @Implementation
    protected void connect(LocalSocketAddress endpoint) throws IOException {
        String client = null;
        for (StackTraceElement frame : new Throwable().getStackTrace()) {
            if (frame.getClassName().startsWith("app.core.") && !frame.getClassName().startsWith("app.core.LocalSocketTransport")) {
                client = frame.getClassName();
                break;
            }
        }
        Object[] streams = EngineProcessStandIn.connect(endpoint.getName(), client);
        in = (InputStream) streams[0];
        out = (OutputStream) streams[1];
    }

    @Implementation
    protected boolean isConnected() {
        return in != null;
    }

    @Implementation
    protected InputStream getInputStream() throws IOException {
        if (in == null) {
            throw new IOException("not connected");
        }
        return in;
    }

    @Implementation
    protected OutputStream getOutputStream() throws IOException {
        if (out == null) {
            throw new IOException("not connected");
        }
        return out;
    }

    @Implementation
    protected void shutdownInput() throws IOException {
        if (in != null) {
            in.close();
        }
    }

    @Implementation
    protected void shutdownOutput() throws IOException {
        if (out != null) {
            out.close();
        }
    }

    @Implementation
    protected void close() throws IOException {
        shutdownInput();
        shutdownOutput();
    }
}
