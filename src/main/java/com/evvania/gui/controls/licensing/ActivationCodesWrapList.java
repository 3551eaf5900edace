package com.evvania.gui.controls.licensing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvania.hero.R;

import java.util.List;

import app.core.CounterState;

/**
 * Lists stored activation codes, one row each; a tap on a row hands its position to the listener.
 */
public class ActivationCodesWrapList extends LinearLayout {

    public interface OnCodeClickListener {
        void onCodeClick(int position);
    }

    private OnCodeClickListener listener;

    public ActivationCodesWrapList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnCodeClickListener(OnCodeClickListener listener) {
        this.listener = listener;
    }

    public void setCodesList(List<CounterState> codes) {
        setCodesList(codes, null);
    }

    /** The footer, when given, follows the rows. */
    public void setCodesList(List<CounterState> codes, View footer) {
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < codes.size(); i++) {
            TextView row = (TextView) inflater.inflate(R.layout.activation_code_item, this, false);
            row.setText(codes.get(i).getName());
            final int position = i;
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCodeClick(position);
                    }
                }
            });
            addView(row);
        }
        if (footer != null) {
            addView(footer);
        }
    }
}
