/*
 * Callbacks the wizard bar fires when its back, skip, next or done control is tapped.
 */
package app.core;

public interface WizardEventsListener {
    void onBackClick();
    void onSkipClick();
    void onNextClick();
    void onDoneClick();
}
