/*
 * Extends the icon, main text and sub text info row with an optional primary button, a one-line
 * alert, a second alert group with its own button, and a clickable sub text. The state lives in
 * fields and only reaches the screen once createView has stored itemView. Before that,
 * setAlertContent and clearAlert just record values, and createView replays every update later.
 * Each update looks child views up by id on itemView and switches them between VISIBLE and GONE,
 * so the inflated layout must contain every id used here.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evvania.hero.R;

public class AlertButtonsItem extends InfoItem {
    private String button1Text;
    private OnClickListener button1Listener;
    /**
     * Root of the last row built by createView. It is null until then, which makes every update
     * method a no-op.
     */
    private View itemView;
    /**
     * Drives the first alert: null hides alertView, otherwise this text goes into alertText.
     */
    private String alertMessage;
    private String alertTitle;
    private String buttonText;
    private OnClickListener alertListener;
    private OnClickListener subTextListener;

    public AlertButtonsItem(int iconRes, String mainText, CharSequence subText,
            String button1Text, OnClickListener b1Listener, OnClickListener subTextListener
    ) {
        super(iconRes, mainText, subText);

        this.button1Text = button1Text;
        this.button1Listener = b1Listener;
        this.subTextListener = subTextListener;
    }

    private void updateAlert() {
        if (itemView != null) {
            if (alertMessage == null) {
                itemView.findViewById(R.id.alertView).setVisibility(View.GONE);
            } else {
                itemView.findViewById(R.id.alertView).setVisibility(View.VISIBLE);
                TextView alertTextView = (TextView) itemView.findViewById(R.id.alertText);
                alertTextView.setText(alertMessage);
            }
        }
    }

    /**
     * The title and the button text are handled separately in updateSecondaryAlert, so a title
     * with null text shows the alert group without button2.
     */
    public void setAlertContent(String title, String text, OnClickListener listener) {
        this.alertTitle = title;
        this.buttonText = text;
        this.alertListener = listener;

        updateSecondaryAlert();
    }

    public void clearAlert() {
        alertTitle = null;
        buttonText = null;
        alertListener = null;

        updateSecondaryAlert();
    }

    private void updateSecondaryAlert() {
        if (itemView != null) {
            View alert = itemView.findViewById(R.id.alertGroup2);
            View alertView = itemView.findViewById(R.id.alertView2);
            Button alertButton = (Button) itemView.findViewById(R.id.button2);

            if (alertTitle == null) {
                alert.setVisibility(View.GONE);
                alertView.setVisibility(View.GONE);
            } else {
                alert.setVisibility(View.VISIBLE);
                alertView.setVisibility(View.VISIBLE);
                TextView alertTitleView = (TextView) itemView.findViewById(R.id.alertText2);
                alertTitleView.setText(alertTitle);
            }

            // The listener is attached only on the visible path; when the text is null the button
            // is GONE and keeps whatever listener it had.
            if (buttonText != null) {
                alertButton.setVisibility(View.VISIBLE);
                alertButton.setText(buttonText);
                alertButton.setOnClickListener(alertListener);
            } else {
                alertButton.setVisibility(View.GONE);
            }
        }
    }

    private void updatePrimaryButton() {
        if (itemView != null) {
            // The button is hidden only when both text and listener are null. A listener with null
            // text still shows the button, and setText(null) leaves it blank.
            if ((button1Text == null) && (button1Listener == null)) {
                Button button1 = (Button) itemView.findViewById(R.id.button1);
                button1.setOnClickListener(null);
                button1.setVisibility(View.GONE);
            } else {
                Button button1 = (Button) itemView.findViewById(R.id.button1);
                button1.setVisibility(View.VISIBLE);
                button1.setText(button1Text);
                button1.setOnClickListener(button1Listener);
            }
        }
    }

    @Override
    public View createView(LayoutInflater inflater, View view, ViewGroup parent, ItemListener itemListener,
            Object itemTag) {
        // InfoItem.createView always inflates a new view, so itemView is replaced on each call and
        // the three updates below restore all stored state onto it.
        itemView = super.createView(inflater, view, parent, itemListener, itemTag);

        updatePrimaryButton();
        updateAlert();
        updateSecondaryAlert();

        attachSubTextListener();

        return itemView;
    }

    private void attachSubTextListener() {
        if (itemView == null) {
            return;
        }

        // Without a listener nothing is changed, so the sub text keeps the clickability the layout
        // gives it.
        if (subTextListener != null) {
            TextView subTextView = (TextView) itemView.findViewById(R.id.subText);
            subTextView.setClickable(true);
            subTextView.setOnClickListener(subTextListener);
        }
    }

}
