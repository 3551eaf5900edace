package app.core;

import com.google.android.gms.internal.zzr;

class ResponseForwarder implements CacheEntry.Listener {
  final CacheEntry.ResponseDelivery listener;
  
  final RequestManager.Parser delegate;
  
  ResponseForwarder(CacheEntry.ResponseDelivery responseDelivery, RequestManager.Parser parser) {
    this.listener = responseDelivery;
    this.delegate = parser;
  }
  
  @Override
  public void onResponse(zzr response) {
    // The response argument is ignored. Every response delivers whatever the parser's parse()
    // returns.
    this.listener.deliver(this.delegate.parse());
  }
}
