/*
 * Runnable posted to the UI thread that rewrites the SMS switch subtitle from the current
 * anti-phishing state.
 */
package app.core;

class SmsStateRefresher
  implements Runnable
{
  final AntiPhishingSmsPage owner;
  
  SmsStateRefresher(AntiPhishingSmsPage paramAntiPhishingSmsPage)
  {
    this.owner = paramAntiPhishingSmsPage;
  }
  
  @Override
  public void run()
  {
    int i = this.owner.itemTypes.indexOf(Integer.valueOf(1));
    // A missing switch row (index −1) is skipped, so an empty list is harmless.
    if (i != -1) {
      this.owner.updateItemText(i, this.owner.getItemTitle(1, null));
    }
  }
}
