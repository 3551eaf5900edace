/*
 * Scroll listener that realigns the content and custom panels against the view that scrolled, by
 * calling DialogController.alignViews. The scroll offsets passed in are not used.
 */
package app.core;

import android.view.View;

class ViewScrollSync
  implements ObservableScrollView.OnScrollChangedListener
{
  final DialogController controller;
  final View contentPanel;
  final View customPanel;
  
  ViewScrollSync(DialogController controller, View contentPanel, View customPanel)
  {
    this.controller = controller;
    this.contentPanel = contentPanel;
    this.customPanel = customPanel;
  }
  
  @Override
  public void onScrollChanged2(View who, int l, int t, int oldl, int oldt)
  {
    DialogController.alignViews(who, contentPanel, customPanel);
  }
}
