/*
 * Callback contract delivering ad lifecycle notifications, plus arbitrary named event values, to a
 * listener.
 */
package app.core;

public interface AdEventListener {
   void onAdClicked();

   void onAdClosed();

   void onAdFailedToLoad();

   void onAdImpression();

   void onAdLoaded();

   void onAdEvent(String name, String value);

   void onAdOpened();
}
