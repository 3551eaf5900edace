/*
 * Forwards a list item click to params.onClickListener with the host dialog and the clicked
 * position. It then dismisses the dialog unless params.keepDialogOpen is set.
 */
package app.core;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener
  implements AdapterView.OnItemClickListener
{
  final DialogController.DialogParams params;
  final DialogController host;
  
  ItemClickListener(DialogController.DialogParams params, DialogController host)
  {
    this.params = params;
    this.host = host;
  }
  
  @Override
  public void onItemClick(AdapterView parent, View v, int position, long id)
  {
    // The listener runs before any dismissal, so it still sees an open dialog. onClickListener
    // must be non-null here.
    params.onClickListener.onClick(host.dialog, position);
    if (!params.keepDialogOpen) {
      host.dialog.dismiss();
    }
  }
}
