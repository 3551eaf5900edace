package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvania.hero.R;

import java.lang.ref.WeakReference;

/**
 * Builds and runs the content of a ThemedAlertDialog: title, message or list, a custom view and up
 * to three buttons, laid out by R.layout.kl_alert_dialog.
 */
public class DialogController {
    final Context context;
    final Dialog dialog;
    final DialogInterface dialogInterface;
    private final Window window;
    final Handler handler;

    private CharSequence title;
    private CharSequence message;
    private View customTitleView;
    private View view;
    private boolean viewSpacingSpecified;
    private int viewSpacingLeft;
    private int viewSpacingTop;
    private int viewSpacingRight;
    private int viewSpacingBottom;
    private int iconId;
    private TextView titleView;
    private TextView messageView;

    Button positiveButton;
    Button negativeButton;
    Button neutralButton;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private CharSequence neutralText;
    Message positiveMessage;
    Message negativeMessage;
    Message neutralMessage;
    /** A click on any button closes the dialog after its listener ran. */
    boolean dismissOnAction = true;

    ScrollView scrollView;
    /** The list of items, when the dialog shows one. */
    ListView parentView;
    private ListAdapter adapter;
    private int checkedItem = -1;
    final int itemLayoutId = android.R.layout.select_dialog_multichoice;
    final int singleChoiceItemLayoutId = android.R.layout.select_dialog_singlechoice;
    final int listItemLayoutId = android.R.layout.select_dialog_item;

    private final View.OnClickListener buttonListener = new ActionClickListener(this);

    public DialogController(Context context, Dialog dialog, Window window) {
        this.context = context;
        this.dialog = dialog;
        this.dialogInterface = dialog;
        this.window = window;
        this.handler = new ButtonHandler(dialog);
    }

    /**
     * Shows an indicator above and below a scrolling view while there is more to scroll that way.
     */
    static void alignViews(View scrolled, View upIndicator, View downIndicator) {
        if (upIndicator != null) {
            upIndicator.setVisibility(scrolled.canScrollVertically(-1) ? View.VISIBLE : View.INVISIBLE);
        }
        if (downIndicator != null) {
            downIndicator.setVisibility(scrolled.canScrollVertically(1) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void installContent() {
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setContentView(R.layout.kl_alert_dialog);
        View content = window.findViewById(R.id.contentPanel);
        if (Build.VERSION.SDK_INT >= 20) {
            window.getDecorView().setOnApplyWindowInsetsListener(new InsetsListener(this, window.findViewById(R.id.parentPanel)));
        }
        setupTitle();
        setupContent((ViewGroup) content);
        boolean hasButtons = setupButtons();
        window.findViewById(R.id.buttonPanel).setVisibility(hasButtons ? View.VISIBLE : View.GONE);
        FrameLayout custom = (FrameLayout) window.findViewById(R.id.custom);
        if (view != null) {
            custom.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (viewSpacingSpecified) {
                custom.setPadding(viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom);
            }
            if (parentView != null) {
                ((LinearLayout.LayoutParams) window.findViewById(R.id.customPanel).getLayoutParams()).weight = 0;
            }
        } else {
            window.findViewById(R.id.customPanel).setVisibility(View.GONE);
            window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        View up = window.findViewById(R.id.scrollIndicatorUp);
        View down = window.findViewById(R.id.scrollIndicatorDown);
        if (parentView != null) {
            parentView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView v, int state) {
                }

                @Override
                public void onScroll(AbsListView v, int first, int visible, int total) {
                    alignViews(v, up, down);
                }
            });
            parentView.post(new AlignRunnable(this, up, down));
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                scrollView.setOnScrollChangeListener((v, x, y, oldX, oldY) -> alignViews(v, up, down));
            }
            scrollView.post(new PositionRunnable(this, up, down));
        }
        if (parentView != null && adapter != null) {
            parentView.setAdapter(adapter);
            if (checkedItem > -1) {
                parentView.setItemChecked(checkedItem, true);
                parentView.setSelection(checkedItem);
            }
        }
    }

    private void setupTitle() {
        View topPanel = window.findViewById(R.id.topPanel);
        if (customTitleView != null) {
            ViewGroup parent = (ViewGroup) topPanel;
            parent.removeAllViews();
            parent.addView(customTitleView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return;
        }
        titleView = (TextView) window.findViewById(R.id.alertTitle);
        ImageView icon = (ImageView) window.findViewById(R.id.icon);
        if (TextUtils.isEmpty(title)) {
            topPanel.setVisibility(View.GONE);
            return;
        }
        titleView.setText(title);
        if (iconId != 0) {
            icon.setImageResource(iconId);
        } else {
            icon.setVisibility(View.GONE);
        }
    }

    private void setupContent(ViewGroup contentPanel) {
        scrollView = (ScrollView) window.findViewById(R.id.scrollView);
        scrollView.setFocusable(false);
        messageView = (TextView) window.findViewById(R.id.message);
        if (message != null) {
            messageView.setText(message);
            return;
        }
        messageView.setVisibility(View.GONE);
        scrollView.removeView(messageView);
        if (parentView != null) {
            contentPanel.removeView(scrollView);
            contentPanel.addView(parentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            contentPanel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        } else {
            contentPanel.setVisibility(View.GONE);
        }
    }

    private boolean setupButtons() {
        positiveButton = setupButton(R.id.button1, positiveText);
        negativeButton = setupButton(R.id.button2, negativeText);
        neutralButton = setupButton(R.id.button3, neutralText);
        return positiveButton.getVisibility() == View.VISIBLE || negativeButton.getVisibility() == View.VISIBLE
                || neutralButton.getVisibility() == View.VISIBLE;
    }

    private Button setupButton(int id, CharSequence text) {
        Button button = (Button) window.findViewById(id);
        button.setOnClickListener(buttonListener);
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
        } else {
            button.setText(text);
            button.setVisibility(View.VISIBLE);
        }
        return button;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public Button getButton(int whichButton) {
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                return positiveButton;
            case DialogInterface.BUTTON_NEGATIVE:
                return negativeButton;
            case DialogInterface.BUTTON_NEUTRAL:
                return neutralButton;
            default:
                return null;
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return scrollView != null && scrollView.executeKeyEvent(event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return scrollView != null && scrollView.executeKeyEvent(event);
    }

    private void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        Message msg = listener == null ? null : handler.obtainMessage(whichButton, listener);
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                positiveText = text;
                positiveMessage = msg;
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                negativeText = text;
                negativeMessage = msg;
                break;
            default:
                neutralText = text;
                neutralMessage = msg;
                break;
        }
    }

    /**
     * Runs the button listeners (message what = the button) and closes the dialog (what = 1).
     */
    private static final class ButtonHandler extends Handler {
        private final WeakReference<DialogInterface> dialog;

        ButtonHandler(DialogInterface dialog) {
            this.dialog = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DialogInterface.BUTTON_POSITIVE:
                case DialogInterface.BUTTON_NEGATIVE:
                case DialogInterface.BUTTON_NEUTRAL:
                    ((DialogInterface.OnClickListener) msg.obj).onClick(dialog.get(), msg.what);
                    break;
                case 1:
                    ((DialogInterface) msg.obj).dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * What an AlertDialogBuilder collects; apply() hands it to the controller of a new dialog.
     */
    public static class DialogParams {
        final Context context;
        final LayoutInflater inflater;
        CharSequence title;
        View customTitleView;
        CharSequence message;
        int iconId;
        boolean canceledOnTouchOutside = true;
        boolean cancelable = true;
        CharSequence positiveButtonText;
        DialogInterface.OnClickListener positiveButtonListener;
        CharSequence negativeButtonText;
        DialogInterface.OnClickListener negativeButtonListener;
        CharSequence neutralButtonText;
        DialogInterface.OnClickListener neutralButtonListener;
        DialogInterface.OnCancelListener onCancelListener;
        DialogInterface.OnDismissListener onDismissListener;
        DialogInterface.OnKeyListener onKeyListener;
        CharSequence[] items;
        ListAdapter adapter;
        DialogInterface.OnClickListener onClickListener;
        boolean[] checkedItems;
        boolean isMultiChoice;
        DialogInterface.OnMultiChoiceClickListener onCheckboxClickListener;
        int checkedItem = -1;
        boolean hasCheckedItem;
        /** A tap on an item leaves the dialog open. */
        boolean keepDialogOpen;
        String textColumnName;
        String checkedColumnName;
        View view;
        boolean viewSpacingSpecified;
        int viewSpacingLeft;
        int viewSpacingTop;
        int viewSpacingRight;
        int viewSpacingBottom;

        public DialogParams(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        public void apply(DialogController controller) {
            controller.title = title;
            controller.customTitleView = customTitleView;
            controller.message = message;
            controller.iconId = iconId;
            if (positiveButtonText != null) {
                controller.setButton(DialogInterface.BUTTON_POSITIVE, positiveButtonText, positiveButtonListener);
            }
            if (negativeButtonText != null) {
                controller.setButton(DialogInterface.BUTTON_NEGATIVE, negativeButtonText, negativeButtonListener);
            }
            if (neutralButtonText != null) {
                controller.setButton(DialogInterface.BUTTON_NEUTRAL, neutralButtonText, neutralButtonListener);
            }
            controller.dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            if (items != null || adapter != null) {
                createListView(controller);
            }
            controller.view = view;
            controller.viewSpacingSpecified = viewSpacingSpecified;
            controller.viewSpacingLeft = viewSpacingLeft;
            controller.viewSpacingTop = viewSpacingTop;
            controller.viewSpacingRight = viewSpacingRight;
            controller.viewSpacingBottom = viewSpacingBottom;
        }

        private void createListView(DialogController controller) {
            ListView listView = new ListView(context);
            ListAdapter listAdapter;
            if (isMultiChoice) {
                listAdapter = new CheckableArrayAdapter(this, context, controller.itemLayoutId, android.R.id.text1, items, listView);
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                listView.setOnItemClickListener(new ChoiceItemClickListener(this, listView, controller));
            } else {
                int layout = hasCheckedItem ? controller.singleChoiceItemLayoutId : controller.listItemLayoutId;
                listAdapter = adapter != null ? adapter : new ArrayAdapter<>(context, layout, android.R.id.text1, items);
                if (hasCheckedItem) {
                    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                    keepDialogOpen = true;
                }
                if (onClickListener != null) {
                    listView.setOnItemClickListener(new ItemClickListener(this, controller));
                }
            }
            controller.adapter = listAdapter;
            controller.checkedItem = checkedItem;
            controller.parentView = listView;
        }
    }
}
