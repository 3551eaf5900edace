package app.core;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.evvania.gui.KMSCommonUserActionActivity;

/**
 * One action of a user action screen: its id, its text and, if given, its text colour. A click
 * reports the id to the listener.
 */
public final class ActionButton {
    private final KMSCommonUserActionActivity.ActionListener listener;
    private final int id;
    private final int textResId;
    private final int colorResId;

    public ActionButton(KMSCommonUserActionActivity.ActionListener listener, int id, int textResId) {
        this(listener, id, textResId, 0);
    }

    public ActionButton(KMSCommonUserActionActivity.ActionListener listener, int id, int textResId, int colorResId) {
        this.listener = listener;
        this.id = id;
        this.textResId = textResId;
        this.colorResId = colorResId;
    }

    public View createView(Context context, final View dialogView) {
        Button button = new Button(context);
        button.setText(textResId);
        if (colorResId != 0) {
            button.setTextColor(context.getResources().getColorStateList(colorResId));
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onActionSelected(id, dialogView);
            }
        });
        return button;
    }
}
