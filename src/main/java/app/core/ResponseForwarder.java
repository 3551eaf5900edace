package app.core;

import com.google.android.gms.internal.zzr;

class ResponseForwarder implements NetworkResult.ErrorListener {
  final NetworkResult.ResponseDelivery listener;
  
  final RequestManager.Parser delegate;
  
  ResponseForwarder(NetworkResult.ResponseDelivery responseDelivery, RequestManager.Parser parser) {
    this.listener = responseDelivery;
    this.delegate = parser;
  }
  
  @Override
  public void onComplete(zzr response) {
    // On an error the listener gets the parser's failure value, parse(); the error itself is
    // dropped.
    this.listener.onResponse(this.delegate.parse());
  }
}
