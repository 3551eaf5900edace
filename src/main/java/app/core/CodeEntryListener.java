/*
 * Receives keypad events: code edits, clears, hint updates, submission and submit-button enabling.
 */
package app.core;

public interface CodeEntryListener
{
    void onCodeChanged(String code);
    void onCodeCleared();
    void setSubmitEnabled(boolean enabled);
    void onCodeHintUpdated();
    void onCodeSubmitted(String code);
}
