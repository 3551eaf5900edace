package app.core;

import com.dorrarex.components.webfilter.Request;

import java.io.OutputStream;

/**
 * Looks at a request that reached the local proxy before it goes on to its server.
 */
public interface RequestHandler {
    /** The handler answered the request itself; the connection ends. */
    int HANDLED = 1;
    /** The request goes on to its server. */
    int NOT_HANDLED = 2;

    /**
     * @return HANDLED when the handler wrote the answer to output, NOT_HANDLED otherwise
     */
    int handle(Request request, OutputStream output);
}
