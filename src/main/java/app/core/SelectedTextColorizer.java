package app.core;

import android.content.res.Resources;
import android.widget.TextView;

/**
 * @see BaseCheckableItem#applyColors(Context, ViewGroup, boolean)
 */
final class SelectedTextColorizer implements ViewUtils.ViewVisitor<TextView> {
    final Resources resources;

    SelectedTextColorizer(Resources resources) {
        this.resources = resources;
    }

    @Override
    public void accept(TextView textView) {
        textView.setTextColor(
                resources.getColor(BaseCheckableItem.getSelectedTextColorRes()));
    }
}
