package com.norsavia.antivirus.impl;

import com.norsavia.pipes.Pipe;

import java.io.IOException;
import java.io.InputStream;

import app.core.PipeWriteTask;

/**
 * Hands the content of one object at a time to the scanning engine.
 */
public final class AvObjectScanner {

    public enum ScannerType {
        OnDemand,
        OnAccsess
    }

    /**
     * A task that feeds the engine from its own thread. An I/O error it meets is kept in error for
     * the scanning thread.
     */
    public abstract class FeedTask implements Runnable {
        protected IOException error;
    }

    /**
     * @return name of the threat found in the content, or null for clean content
     */
    String scan(InputStream in) throws IOException {
        return NativeEngine.get().scan(in);
    }

    /**
     * Like scan, for a stream the engine cannot open itself: it is written into a pipe on another
     * thread while the engine reads the other end.
     */
    String scanStream(InputStream in) throws IOException {
        Pipe pipe = new Pipe();
        PipeWriteTask task = new PipeWriteTask(this, pipe, in);
        Thread writer = new Thread(task);
        writer.start();
        String verdict = scan(pipe.getInputStream());
        try {
            writer.join();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        if (task.error != null) {
            throw task.error;
        }
        return verdict;
    }
}
