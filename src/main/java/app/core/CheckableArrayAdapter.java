/*
 * ArrayAdapter for a dialog list. As each row view is built, it marks the row checked on the
 * ListView when params.checkedItems holds true at that position.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

class CheckableArrayAdapter
  extends ArrayAdapter<CharSequence>
{
  final DialogController.DialogParams params;
  final ListView listView;
  
  CheckableArrayAdapter(DialogController.DialogParams params, Context context, int resource, int textViewResourceId, CharSequence[] objects, ListView listView)
  {
    super(context, resource, textViewResourceId, objects);
    this.params = params;
    this.listView = listView;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    View view = super.getView(position, convertView, parent);
    // A null checkedItems means there are no initial checks. Otherwise the array must be at least
    // as long as the item array, or this index throws. Rows holding false are never unchecked
    // here.
    if ((params.checkedItems != null) && (params.checkedItems[position])) {
      listView.setItemChecked(position, true);
    }
    return view;
  }
}
