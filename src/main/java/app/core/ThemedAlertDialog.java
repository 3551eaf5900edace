/*
 * Provides an alert dialog whose content, buttons and key handling are delegated to a
 * DialogController, together with a fluent builder. The builder collects settings into a
 * DialogParams bound to a themed context. create() makes the dialog, applies the params to its
 * controller, then copies the cancel, dismiss and key listeners onto the dialog. onCreate has the
 * controller install its content, and key events reach the controller before the Dialog defaults.
 * Theme values below 0x1000000 are replaced by the theme from the klAlertDialogTheme attribute.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;

import app.core.DialogController.DialogParams;

import com.dorrarex.kit.R;

public class ThemedAlertDialog extends Dialog implements DialogInterface {

    /**
     * Built from the dialog's themed context and window; getButton, setTitle and key handling all
     * go through it.
     */
    private final DialogController controller;

    protected ThemedAlertDialog(Context context, int theme) {
        this(context, theme, true);
    }

    ThemedAlertDialog(Context context, int theme, boolean cancelable) {
        // The theme is resolved before Dialog applies it, so the getContext() handed to the
        // controller already carries it.
        super(context, resolveThemeId(context, theme));
        controller = new DialogController(getContext(), this, getWindow());
    }

    static int resolveThemeId(Context context, int theme) {
        // Values at or above 0x1000000 are taken as real resource ids and returned unchanged.
        // Smaller values, such as 0, fall back to the klAlertDialogTheme attribute of the
        // context's theme, and resolve to 0 if that attribute is absent.
        if (theme >= 0x1000000) {
            return theme;
        }

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.klAlertDialogTheme, outValue, true);
        return outValue.resourceId;
    }

    public Button getButton(int whichButton) {
        return controller.getButton(whichButton);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Also forwarded to the controller, so the title it shows stays in step with the Dialog's.
        controller.setTitle(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the dialog content through the controller when the dialog is first created.
        controller.installContent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The controller gets the key first; only keys it does not handle fall through to the
        // default Dialog handling.
        if (controller.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (controller.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }


    public static class AlertDialogBuilder {
        /**
         * Holds every setting until create(); each dialog this builder creates is configured from
         * the same params.
         */
        private final DialogParams params;
        /**
         * Kept as passed in; create() resolves it again, so 0 still yields the attribute theme.
         */
        private final int theme;

        public AlertDialogBuilder(Context context) {
            this(context, resolveThemeId(context, 0));
        }

        public AlertDialogBuilder(Context context, int theme) {
            // Wraps the context in the resolved theme, so that text, arrays and dialogs made from
            // this builder use it.
            params = new DialogParams(new ContextThemeWrapper(context, resolveThemeId(context, theme)));
            this.theme = theme;
        }

        public AlertDialogBuilder setTitle(int titleId) {
            // The resource text is read at call time through the themed context.
            params.title = params.context.getText(titleId);
            return this;
        }

        public Context getContext() {
            return params.context;
        }

        public AlertDialogBuilder setTitle(CharSequence title) {
            params.title = title;
            return this;
        }

        public AlertDialogBuilder setCustomTitle(View customTitleView) {
            params.customTitleView = customTitleView;
            return this;
        }

        public AlertDialogBuilder setMessage(int messageId) {
            params.message = params.context.getText(messageId);
            return this;
        }

        public AlertDialogBuilder setMessage(CharSequence message) {
            params.message = message;
            return this;
        }

        public AlertDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            params.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public AlertDialogBuilder setIcon(int iconId) {
            params.iconId = iconId;
            return this;
        }

        public AlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            params.positiveButtonText = params.context.getText(textId);
            params.positiveButtonListener = listener;
            return this;
        }

        public AlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            params.positiveButtonText = text;
            params.positiveButtonListener = listener;
            return this;
        }

        public AlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            params.negativeButtonText = params.context.getText(textId);
            params.negativeButtonListener = listener;
            return this;
        }

        public AlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            params.negativeButtonText = text;
            params.negativeButtonListener = listener;
            return this;
        }

        public AlertDialogBuilder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            params.neutralButtonText = params.context.getText(textId);
            params.neutralButtonListener = listener;
            return this;
        }

        public AlertDialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            params.neutralButtonText = text;
            params.neutralButtonListener = listener;
            return this;
        }

        public AlertDialogBuilder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        public AlertDialogBuilder setItems(int itemsId, final DialogInterface.OnClickListener listener) {
            params.items = params.context.getResources().getTextArray(itemsId);
            // This shares onClickListener with setAdapter and the single-choice setters, so
            // whichever of them is called last sets the listener.
            params.onClickListener = listener;
            return this;
        }

        public AlertDialogBuilder setAdapter(ListAdapter adapter, final DialogInterface.OnClickListener listener) {
            params.adapter = adapter;
            params.onClickListener = listener;
            return this;
        }

        public AlertDialogBuilder setMultiChoiceItems(int itemsId, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
            params.items = params.context.getResources().getTextArray(itemsId);
            params.onCheckboxClickListener = listener;
            // The array is kept by reference, and ChoiceItemClickListener writes each tap's
            // checked state back into it.
            params.checkedItems = checkedItems;
            params.isMultiChoice = true;
            return this;
        }

        public AlertDialogBuilder setSingleChoiceItems(int itemsId, int checkedItem, DialogInterface.OnClickListener listener) {
            params.items = params.context.getResources().getTextArray(itemsId);
            params.onClickListener = listener;
            params.checkedItem = checkedItem;
            // hasCheckedItem flags single-choice mode alongside the starting index.
            params.hasCheckedItem = true;
            return this;
        }

        public AlertDialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
            params.items = items;
            params.onClickListener = listener;
            params.checkedItem = checkedItem;
            params.hasCheckedItem = true;
            return this;
        }

        public AlertDialogBuilder setSingleChoiceItems(ListAdapter adapter, int checkedItem, DialogInterface.OnClickListener listener) {
            params.adapter = adapter;
            params.onClickListener = listener;
            params.checkedItem = checkedItem;
            params.hasCheckedItem = true;
            return this;
        }

        public AlertDialogBuilder setView(View view) {
            params.view = view;
            // Clears viewSpacingSpecified, so spacing set by an earlier five-argument call is
            // flagged off.
            params.viewSpacingSpecified = false;
            return this;
        }

        public AlertDialogBuilder setView(View view, int viewSpacingLeft, int viewSpacingTop, int viewSpacingRight, int viewSpacingBottom) {
            params.view = view;
            params.viewSpacingSpecified = true;
            params.viewSpacingLeft = viewSpacingLeft;
            params.viewSpacingTop = viewSpacingTop;
            params.viewSpacingRight = viewSpacingRight;
            params.viewSpacingBottom = viewSpacingBottom;
            return this;
        }

        public ThemedAlertDialog create() {
            // Each call builds a new dialog from the themed params context and the unresolved
            // theme.
            ThemedAlertDialog dialog = new ThemedAlertDialog(params.context, theme);
            // Params are applied before the dialog is shown, since showing runs onCreate, which
            // installs the controller's content.
            params.apply(dialog.controller);
            dialog.setCancelable(params.cancelable);
            // Cancel and dismiss listeners are set even when null; the key listener is set only
            // when present.
            dialog.setOnCancelListener(params.onCancelListener);
            dialog.setOnDismissListener(params.onDismissListener);
            if (params.onKeyListener != null) {
                dialog.setOnKeyListener(params.onKeyListener);
            }

            return dialog;
        }

        public ThemedAlertDialog show() {
            ThemedAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
