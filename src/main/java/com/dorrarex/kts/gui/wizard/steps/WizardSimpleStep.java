/*
 * Serves as the base for wizard steps that show an image, a title, a message and up to two
 * buttons. A subclass supplies createBuilder to fill a WizardSimpleStepBuilder. createView calls
 * it, and build inflates the portrait or landscape layout chosen from the view type, then copies
 * the collected settings onto its WizardScreenView. When no main-button listener is set, the main
 * button calls onNext, so plain steps advance without extra code.
 */
package com.dorrarex.kts.gui.wizard.steps;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import app.core.WizardScreenView;
import com.evvania.hero.R;

public abstract class WizardSimpleStep extends AbstractWizardStep {

    /**
     * Plain holder filled by the builder's setters. Unset fields stay null, and build decides per
     * field whether a null is skipped or passed on.
     */
    public static class WizardSimpleStepConfig {
        Drawable image;
        String title;
        String message;
        String buttonText;
        View.OnClickListener buttonListener;
        String secondaryButtonText;
        View.OnClickListener secondaryButtonListener;
    }

    /**
     * Non-static so build can reach getLayoutRes and the enclosing step's onNext; each builder
     * owns one config.
     */
    public class WizardSimpleStepBuilder {

        private final WizardSimpleStepConfig config = new WizardSimpleStepConfig();
        private final LayoutInflater inflater;
        /**
         * Holds the view type given to createView, used only to pick the layout.
         */
        private final int position;

        public WizardSimpleStepBuilder(LayoutInflater inflater, int type) {
            this.inflater = inflater;
            this.position = type;
        }

        public WizardSimpleStepBuilder setImage(Drawable image) {
            config.image = image;
            return this;
        }

        public WizardSimpleStepBuilder setTitle(String title) {
            config.title = title;
            return this;
        }

        public WizardSimpleStepBuilder setMessage(String message) {
            config.message = message;
            return this;
        }

        public WizardSimpleStepBuilder setButtonText(String buttonText) {
            config.buttonText = buttonText;
            return this;
        }

        public WizardSimpleStepBuilder setButtonListener(View.OnClickListener listener) {
            config.buttonListener = listener;
            return this;
        }

        public WizardSimpleStepBuilder setSecondaryButtonText(String s) {
            config.secondaryButtonText = s;
            return this;
        }

        public WizardSimpleStepBuilder setSecondaryButtonListener(View.OnClickListener listener) {
            config.secondaryButtonListener = listener;
            return this;
        }

        public View build() {
            final View layout = inflater.inflate(getLayoutRes(position), null);
            final WizardScreenView root = (WizardScreenView) layout.findViewById(R.id.wizard_screen);

            // Image and message are applied only when set, so the layout's own content stays
            // otherwise; title and button text are passed on even when null.
            if (config.image != null) {
                root.setImage(config.image);
            }

            root.setTitle(config.title);

            if (config.message != null) {
                root.setMessage(config.message);
            }

            root.setButtonText(config.buttonText);

            if (config.buttonListener != null) {
                root.setButtonOnClickListener(config.buttonListener);
            } else {
                // The default main action advances the wizard through the enclosing step.
                root.setButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WizardSimpleStep.this.onNext();
                    }
                });
            }

            // The secondary button is set up only when both its text and its listener are present;
            // either one alone is ignored.
            if (config.secondaryButtonText != null && config.secondaryButtonListener != null) {
                root.setSecondaryButtonText(config.secondaryButtonText);
                root.setSecondaryButtonOnClickListener(config.secondaryButtonListener);
            }

            return layout;
        }
    }


    protected abstract WizardSimpleStepBuilder createBuilder(int i);

    /**
     * isLandscape receives the view type, so one step can inflate either layout depending on the
     * type it is asked for.
     */
    public int getLayoutRes(int i) {
        if (isLandscape(i)) {
            return R.layout.wizard_simple_step_land;
        }
        return R.layout.wizard_simple_step;
    }

    public WizardSimpleStep(LayoutInflater layoutInflater, Fragment fragment) {
        super(layoutInflater, fragment);
        // Takes context from the inflater before any createView call, so createBuilder in
        // subclasses can already resolve strings and drawables.
        context = layoutInflater.getContext();
    }

    @Override
    public View createView(int type) {
                return createBuilder(type).build();
    }

    @Override
    public Dialog createDialog(int code) {
        return null;
    }

    @Override
    public boolean handleKey(int keyCode, int event) {
        // Returns true for every key, unlike the steps that return false.
        return true;
    }
}
