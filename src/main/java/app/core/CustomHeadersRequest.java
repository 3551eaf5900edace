/*
 * Request that sends the headers map it was given, and uses the base request's headers only when
 * that map is null.
 */
package app.core;

import java.util.Map;

class CustomHeadersRequest extends BaseRequest {
  final RequestManager parent;
  
  final Map headers;
  
  CustomHeadersRequest(RequestManager requestManager, String url, NetworkResult.ResponseDelivery responseDelivery, NetworkResult.ErrorListener listener, Map headers) {
    super(url, responseDelivery, listener);
    this.parent = requestManager;
    this.headers = headers;
  }
  
  @Override
  public Map<String, String> getHeaders() {
    // An empty but non-null map is returned as is, so it replaces the defaults.
    return (this.headers == null) ? super.getHeaders() : this.headers;
  }
}
