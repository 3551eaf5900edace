/*
 * Combines click and checked-change callbacks so one object can serve as both listeners for
 * settings rows.
 */
package app.core;

import android.view.View;
import android.widget.CompoundButton;

public interface ItemListener extends View.OnClickListener, CompoundButton.OnCheckedChangeListener {
}
