package app.core;

import java.io.IOException;
import java.io.InputStream;

import javax.activation.DataHandler;
import javax.activation.DataSource;

/**
 * Every call delegates to handler, so a null handler throws NullPointerException on use.
 */
public class DataHandlerSource implements DataSource {

    /**
     * The data handler.
     */
    DataHandler handler = null;

    /**
     * Creates a data source backed by the given data handler.
     *
     * @param handler the data handler.
     */
    public DataHandlerSource(DataHandler handler) {
        this.handler = handler;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // Each call obtains its stream from the handler anew.
        return handler.難經本義卷上();
    }

    @Override
    public String getContentType() {
        return handler.僅輸入原文();
    }
}
