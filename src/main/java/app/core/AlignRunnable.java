/*
 * Deferred task that calls DialogController.alignViews with the controller's parentView and the
 * two panels captured when it was built.
 */
package app.core;

import android.view.View;

class AlignRunnable
  implements Runnable
{
  final DialogController controller;
  final View contentPanel;
  final View customPanel;
  
  AlignRunnable(DialogController controller, View contentPanel, View customPanel)
  {
    this.controller = controller;
    this.contentPanel = contentPanel;
    this.customPanel = customPanel;
  }
  
  @Override
  public void run()
  {
    DialogController.alignViews(controller.parentView, contentPanel, customPanel);
  }
}
