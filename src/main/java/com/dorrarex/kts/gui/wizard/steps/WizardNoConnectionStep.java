/*
 * Shows the wizard's no-connection screen, whose only action is a try-again button that calls
 * retry(). The constructor copies the hosting fragment's step index into screenMode, and
 * createView later uses it to swap the default texts for an SSL-error title and text when that
 * index is 1. View types other than 0 and 1 end in a RuntimeException whose message decode builds
 * from the static byte table.
 */
package com.dorrarex.kts.gui.wizard.steps;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.core.WizardStepFragment;
import com.evvania.hero.R;

/**
 * Wizard "No connection" screen
 */
public class WizardNoConnectionStep extends AbstractWizardStep implements View.OnClickListener {
    private static final byte[] encodedMessage = new byte[]{118, 7, -8, -62, 23, 3, 0, -7, -2, -3, 1, 0, -17, -3, -70, 81, -18, 13, -15, -2, 7, -80, 65, 10, -3, -10, 1, -4, 12, -5, -19, 17, -13, 4, -3};
    private static int decoderKey = 176;
    /**
     * Stays 0 unless the fragment is a WizardStepFragment; only the value 1 changes the screen's
     * texts.
     */
    private int screenMode = 0;

    public WizardNoConnectionStep(LayoutInflater inflater, Fragment fragment) {
        super(inflater, fragment);
        if (fragment instanceof WizardStepFragment) {
            screenMode = ((WizardStepFragment) fragment).getStepIndex();
        }
    }

    @Override
    public View createView(int type) {
        switch(type){
            case 0:
            case 1:
                final View v = inflater.inflate(R.layout.wizard_no_connection_screen_kts, null);
                // Runs after inflation and before the view is returned, so the returned view
                // already carries the replaced texts.
                setSslErrorTexts(v);
                v.findViewById(R.id.try_again_button).setOnClickListener(this);
                return v;
            default:
                // Any view type other than 0 or 1 is rejected here; the message is built by decode
                // from entries of the byte table.
                throw new RuntimeException(decode(encodedMessage[6], -encodedMessage[10], encodedMessage[6]).intern());
        }
    }

    @Override
    public Dialog createDialog(int code) {
        return null;
    }

    @Override
    public void onClick(View v) {
        retry();
    }

    @Override
    public boolean handleKey(int keyCode, int event) {
        return false;
    }

    private void setSslErrorTexts(final View root) {
        if (screenMode == 1) {
            TextView title = (TextView) root.findViewById(R.id.TextTitle);
            title.setText(R.string.str_wizard_ssl_error_title);
            TextView info = (TextView) root.findViewById(R.id.TextInfo);
            info.setText(R.string.str_wizard_ssl_error_text);
        }
    }

    /**
     * The result has 32 - 2*lengthKey bytes. The first byte is seed*2+85, and each next byte adds
     * the table entry at the next position, starting at offset+5, plus 2. Each byte keeps only its
     * low 8 bits and becomes one char with a zero high byte.
     */
    private static String decode(int lengthKey, int offset, int seed) {
        int current = seed * 2 + 85;
        int position = offset + 4;
        byte[] source = encodedMessage;
        int length = 32 - lengthKey * 2;
        int index = 0;
        byte[] result = new byte[length];
        int last = length - 1;
        if (source == null) {
            current = current + last + 2;
        }
        while (true) {
            position++;
            result[index] = (byte) current;
            if (index == last) {
                return new String(result, 0);
            }
            byte delta = source[position];
            index++;
            current = current + delta + 2;
        }
    }
}
