/*
 * Window insets listener for a dialog. On round screens it pads the content panel equally on all
 * four sides, using a dimension resource, and then consumes the system window insets.
 */
package app.core;

import android.view.View;
import android.view.WindowInsets;

class InsetsListener
  implements View.OnApplyWindowInsetsListener
{
  final DialogController controller;
  final View contentPanel;
  
  InsetsListener(DialogController controller, View contentPanel)
  {
    this.controller = controller;
    this.contentPanel = contentPanel;
  }
  
  @Override
  public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets)
  {
    if (windowInsets.isRound())
    {
      int roundedCornerPadding = controller.context.getResources().getDimensionPixelOffset(com.dorrarex.kit.R.dimen.kl_alert_dialog_round_padding);
      contentPanel.setPadding(roundedCornerPadding, roundedCornerPadding, roundedCornerPadding, roundedCornerPadding);
    }
    // Insets are consumed on both round and non-round screens. On non-round screens the padding is
    // left as it was.
    return windowInsets.consumeSystemWindowInsets();
  }
}
