package com.norsavia.updater;

import com.dorrarex.components.utils.annotations.PublicAPI;

import java.io.IOException;
import java.net.URL;

import app.core.HttpConnection;

@PublicAPI
public class HttpTransport implements UpdateTransport {
    @Override
    public Connection openConnection(String url) throws IOException {
        // A malformed url fails in the URL constructor with MalformedURLException, an IOException.
        return new HttpConnection(new URL(url));
    }
}
