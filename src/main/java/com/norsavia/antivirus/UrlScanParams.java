package com.norsavia.antivirus;

import org.apache.http.params.HttpParams;

/**
 * Connection parameters for a URL scan.
 */
public interface UrlScanParams {

	public HttpParams getHttpParams();
}
