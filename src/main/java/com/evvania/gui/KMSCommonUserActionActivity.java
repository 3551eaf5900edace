package com.evvania.gui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvania.hero.R;

import app.core.ActionButton;
import app.core.DialogConfig;

/**
 * Screen that asks the user what to do: a title coloured by its style, the content the subclass
 * binds, and the action buttons, which report the chosen action to the subclass.
 */
public abstract class KMSCommonUserActionActivity extends Activity {

    public enum UserActionDialogStyle {
        Warning,
        Error
    }

    public interface ActionListener {
        void onActionSelected(int actionIndex, View dialogView);
    }

    public abstract boolean isCancelable();

    /**
     * @return true when the screen is to close without asking; a screen that always asks keeps
     * this answer
     */
    protected boolean isFinishRequested() {
        return false;
    }

    protected abstract DialogConfig createUserActionDialog();

    protected abstract void bindViewContent(View content);

    /**
     * @return the raw resource with the help text for this screen
     */
    protected abstract int getContentRawResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(isCancelable());
        if (isFinishRequested()) {
            return;
        }
        DialogConfig config = createUserActionDialog();
        setContentView(R.layout.user_action_activity);
        TextView title = (TextView) findViewById(R.id.user_action_title);
        title.setText(config.title);
        title.setBackgroundResource(config.style == UserActionDialogStyle.Warning ? R.color.user_action_warning : R.color.user_action_error);
        ViewGroup container = (ViewGroup) findViewById(R.id.user_action_content);
        View content = getLayoutInflater().inflate(config.layout, container, true);
        ViewGroup buttons = (ViewGroup) findViewById(R.id.user_action_buttons);
        for (ActionButton action : config.buttons) {
            if (action != null) {
                buttons.addView(action.createView(this, content), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        bindViewContent(content);
    }

    @Override
    public void onBackPressed() {
        if (isCancelable()) {
            super.onBackPressed();
        }
    }
}
