package app.core;

import android.content.res.Resources;
import android.widget.TextView;

/**
 * @see BaseCheckableItem#applyColors(Context, ViewGroup, boolean)
 */
final class NotSelectedTextColorizer implements ViewUtils.ViewVisitor<TextView> {
    final Resources resources;

    NotSelectedTextColorizer(Resources resources) {
        this.resources = resources;
    }

    @Override
    public void accept(TextView textView) {
        textView.setTextColor(
                resources.getColor(BaseCheckableItem.getNotSelectedTextColorRes()));
    }
}
