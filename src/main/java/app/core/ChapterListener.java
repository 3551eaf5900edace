/*
 * Callback contract with six notifications: five events without arguments, and onResult, which
 * delivers a ParcelableInfo.
 */
package app.core;

public interface ChapterListener {
    void onChapter13();
    void onChapter14();

    void onRealVirtualError();

    void onDamageTreatment();
    void onSkinCorrespondence();
    void onResult(ParcelableInfo googleServicePayload);
}
