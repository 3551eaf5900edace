package com.dorrarex.kit.ui.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvania.hero.R;

import app.core.SavedStateCreator2;

/**
 * A checkable list row with a title over a subtitle. The check mark, when the row has one, follows
 * the row's checked state, so a list in single-choice mode marks the chosen row.
 */
public class TwoLineCheckedItem extends LinearLayout implements Checkable {

    /** Keeps the checked state across re-creation. */
    public static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator2();
        final boolean checked;

        SavedState(Parcelable superState, boolean checked) {
            super(superState);
            this.checked = checked;
        }

        public SavedState(Parcel source, ClassLoader loader) {
            super(source);
            this.checked = source.readInt() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(checked ? 1 : 0);
        }
    }

    private boolean checked;

    public TwoLineCheckedItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(CharSequence title) {
        ((TextView) findViewById(R.id.title)).setText(title);
    }

    public void setSubtitle(CharSequence subtitle) {
        ((TextView) findViewById(R.id.subtitle)).setText(subtitle);
    }

    public void setSubtitleVisibility(int visibility) {
        findViewById(R.id.subtitle).setVisibility(visibility);
    }

    /** The count shown at the end of the row, when the row's layout has one. */
    public View getCountView() {
        return findViewById(R.id.count);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        View mark = findViewById(R.id.check);
        if (mark instanceof CompoundButton) {
            ((CompoundButton) mark).setChecked(checked);
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return new SavedState(super.onSaveInstanceState(), checked);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState saved = (SavedState) state;
        super.onRestoreInstanceState(saved.getSuperState());
        setChecked(saved.checked);
    }
}
