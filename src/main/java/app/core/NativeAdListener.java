/*
 * Callback that receives an AdResult through its single method.
 */
package app.core;

public interface NativeAdListener {

  void onResult(AdResult suggestion);
}
