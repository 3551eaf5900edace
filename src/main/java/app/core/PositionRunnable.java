/*
 * Deferred task that aligns the two captured panels against the controller's scrollView. It makes
 * the same alignViews call as AlignRunnable, with the scroll view as the first argument.
 */
package app.core;

import android.view.View;

class PositionRunnable
  implements Runnable
{
  final DialogController controller;
  final View contentPanel;
  final View customPanel;
  
  PositionRunnable(DialogController controller, View contentPanel, View customPanel)
  {
    this.controller = controller;
    this.contentPanel = contentPanel;
    this.customPanel = customPanel;
  }
  
  @Override
  public void run()
  {
    DialogController.alignViews(controller.scrollView, contentPanel, customPanel);
  }
}
