/*
 * Routes dialog button clicks. A click on the positive, negative or neutral button sends a copy of
 * that button's stored message. The dialog is then dismissed through the controller's handler when
 * dismissOnAction is set or when no message was sent.
 */
package app.core;

import android.os.Message;
import android.view.View;

class ActionClickListener
  implements View.OnClickListener
{
  final DialogController controller;
  
  ActionClickListener(DialogController controller)
  {
    this.controller = controller;
  }
  
  @Override
  public void onClick(View v)
  {
    Message m = null;
    if ((v == controller.positiveButton) && (controller.positiveMessage != null)) {
      // Message.obtain makes a new message from the stored one, so the stored template can be used
      // again on later clicks.
      m = Message.obtain(controller.positiveMessage);
    } else if ((v == controller.negativeButton) && (controller.negativeMessage != null)) {
      m = Message.obtain(controller.negativeMessage);
    } else if ((v == controller.neutralButton) && (controller.neutralMessage != null)) {
      m = Message.obtain(controller.neutralMessage);
    }
    if (m != null) {
      m.sendToTarget();
    }
    if ((controller.dismissOnAction) || (m == null)) {
      // Posts code 1 with the dialog as its object to the controller's handler. A click on a
      // button that has no message always reaches this branch.
      controller.handler.obtainMessage(1, controller.dialog).sendToTarget();
    }
  }
}
