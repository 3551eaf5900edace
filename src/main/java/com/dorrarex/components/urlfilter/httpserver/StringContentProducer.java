package com.dorrarex.components.urlfilter.httpserver;

import org.apache.http.entity.ContentProducer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Writes a fixed text, in UTF-8, as a reply body of the local HTTP server.
 */
public class StringContentProducer implements ContentProducer {
    private final String content;

    public StringContentProducer(String content) {
        this.content = content;
    }

    @Override
    public void writeTo(OutputStream stream) throws IOException {
        stream.write(content.getBytes(Charset.forName("UTF-8")));
        stream.flush();
    }
}
