/*
 * Cursor-backed adapter for dialog list rows. It resolves the text and checked column indexes once
 * from params. It inflates each row from the controller's item layout. On bind, it sets the row
 * text and the ListView's checked state from the current cursor row.
 */
package app.core;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CursorAdapter;
import android.widget.ListView;

class CursorCheckAdapter
  extends CursorAdapter
{
  final DialogController.DialogParams params;
  final ListView listView;
  final DialogController controller;
  private final int textColumn;
  private final int checkedColumn;
  
  CursorCheckAdapter(DialogController.DialogParams params, Context context, Cursor c, boolean autoRequery, ListView listView, DialogController controller)
  {
    super(context, c, autoRequery);
    this.params = params;
    this.listView = listView;
    this.controller = controller;
    // getCursor returns the cursor passed to super. getColumnIndexOrThrow makes construction fail
    // if either named column is absent.
    Cursor cursor = getCursor();
    textColumn = cursor.getColumnIndexOrThrow(params.textColumnName);
    checkedColumn = cursor.getColumnIndexOrThrow(params.checkedColumnName);
  }
  
  @Override
  public void bindView(View view, Context context, Cursor cursor)
  {
    CheckedTextView text = (CheckedTextView)view.findViewById(android.R.id.text1);
    text.setText(cursor.getString(textColumn));
    // Only an integer value of exactly 1 counts as checked; 0, 2 or any other value sets the row
    // unchecked.
    listView.setItemChecked(cursor.getPosition(), cursor.getInt(checkedColumn) == 1);
  }
  
  @Override
  public View newView(Context context, Cursor cursor, ViewGroup parent)
  {
    // attachToRoot is false, so the list adds the returned view itself.
    return params.inflater.inflate(controller.itemLayoutId, parent, false);
  }
}
