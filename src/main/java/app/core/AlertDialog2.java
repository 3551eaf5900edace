/*
 * A dialog that hands its title, content setup and key handling to a LayoutHost built in its
 * constructor from the dialog's context and window. Builder gathers the title, view, icon, key
 * listener, adapter and click listener into a LayoutHost.ResourceIds, whose context is wrapped in
 * the resolved theme. create() builds the dialog, applies those values to its controller, and then
 * sets the cancel behaviour and listeners. Key events reach the base dialog only when the
 * controller does not consume them.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;

public class AlertDialog2 extends BaseDialog implements DialogInterface{

 private LayoutHost controller;

 /**
  * createContextThemeWrapper is not read here. The theme id is resolved before the base
  * constructor runs, and the controller is then built from that themed context and window.
  */
 AlertDialog2(Context context, int themeResId, boolean createContextThemeWrapper) {
  super(context, resolveThemeResId(context, themeResId));
  controller = new LayoutHost(getContext(), this, getWindow());
 }

 // Values of at least 0x1000000 are real resource ids; anything else falls back to the theme attribute.
 static int resolveThemeResId(Context context, int themeResId){
  // For example, the 0 passed by the one-argument Builder is below the threshold. The
  // alertDialogTheme attribute is then resolved, following references because of the true
  // argument.
  if(themeResId >= 0x1000000){
   return themeResId;
  }
  TypedValue typedValue = new TypedValue();
  context.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.alertDialogTheme, typedValue,
    true);
  return typedValue.resourceId;
 }

 @Override
 public void setTitle(CharSequence title) {
  super.setTitle(title);
  // Keeps the controller's copy of the title in step with the window title.
  controller.setTitle(title);
 }

 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  // installContent runs only after the base onCreate has finished.
  controller.installContent();
 }

 @Override
 public boolean onKeyDown(int keyCode, KeyEvent event) {
  if (controller.handleKeyDown(keyCode, event)) {
   return true;
  }
  return super.onKeyDown(keyCode, event);
 }

 @Override
 public boolean onKeyUp(int keyCode, KeyEvent event) {
  if (controller.handleKeyUp(keyCode, event)) {
   return true;
  }
  return super.onKeyUp(keyCode, event);
 }

 public static class Builder {

  private final LayoutHost.ResourceIds params;
  private int themeResId;

  public Builder(Context context){
   // Resolving twice does no harm, because an id at or above 0x1000000 comes back unchanged.
   this(context, resolveThemeResId(context, 0));
  }

  public Builder(Context context, int themeResId) {
   params = new LayoutHost.ResourceIds(new ContextThemeWrapper(context,
     resolveThemeResId(context, themeResId)));
   // The unresolved id is stored here, and AlertDialog2's constructor resolves it again in
   // create().
   this.themeResId = themeResId;
  }

  public Context getContext() {
   return params.context;
  }

  public Builder setTitle(CharSequence title) {
   params.title = title;
   return this;
  }

  public Builder setView(View view) {
   params.view = view;
   return this;
  }

  public Builder setIcon(Drawable icon) {
   params.icon = icon;
   return this;
  }

  public Builder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
   params.onKeyListener = onKeyListener;
   return this;
  }

  public Builder setAdapter(final ListAdapter adapter, final DialogInterface.OnClickListener listener) {
   params.adapter = adapter;
   params.onClickListener = listener;
   return this;
  }

  public AlertDialog2 create() {
   // params.context already carries the ContextThemeWrapper from the Builder constructor.
   final AlertDialog2 dialog = new AlertDialog2(params.context, themeResId, false);
   params.apply(dialog.controller);
   dialog.setCancelable(params.cancelable);
   // A cancelable dialog is also cancelled by an outside touch. Otherwise that setting is left at
   // its default.
   if (params.cancelable) {
    dialog.setCanceledOnTouchOutside(true);
   }
   dialog.setOnCancelListener(params.onCancelListener);
   dialog.setOnDismissListener(params.onDismissListener);
   // The key listener is set only when it is non-null, while the cancel and dismiss listeners are
   // set even when null.
   if (params.onKeyListener != null) {
    dialog.setOnKeyListener(params.onKeyListener);
   }
   return dialog;
  }
 }

}
