package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

/**
 * The base class for any list item which is also {@link Checkable}.
 *
 * @param <D> the type of underlying data belonging to this item
 */
public abstract class BaseCheckableItem<D> implements Keyed, Checkable, Comparable {

    private final boolean activatable;
    private final String keyPrefix;
    private final int layoutRes;
    private boolean enabled = true;
    private boolean checked;
    private D data;
    private CharSequence title = "";
    private boolean needsRebind = true;

    /**
     * @see ViewHolder
     */
    protected BaseCheckableItem(String idPrefix, D data, int layoutResID, boolean activatable) {
        keyPrefix = idPrefix;
        layoutRes = layoutResID;
        this.data = data;
        this.activatable = activatable;
    }

    protected BaseCheckableItem(String idPrefix, D data, int layoutResID) {
        this(idPrefix, data, layoutResID, true);
    }

    /**
     * @param convertView a view which is reused if it has a {@link ViewHolder} tag with this
     * item's key prefix, must not be <code>null</code>.
     * @return the bound view, either {@code convertView} or a newly inflated one
     */
    @Override
    public final View bind(Context context, View convertView) {
        ViewGroup viewGroup;
        Object tag = convertView.getTag();
        if (tag instanceof ViewHolder && ((ViewHolder) tag).getKey().startsWith(keyPrefix)) {
            viewGroup = (ViewGroup) convertView;
            onDataChanged();
            bindViewGroup(context, viewGroup);
        } else {
            viewGroup = (ViewGroup) inflate(context, null);
        }
        return viewGroup;
    }

    @Override
    public final View inflate(Context context, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(layoutRes, parent, false);
        bindViewGroup(context, viewGroup);
        return viewGroup;
    }


    /**
     * Creates a {@link ViewHolder} for {@code viewGroup} keyed with {@link #getKey()}.
     */
    private ViewHolder createTag(ViewGroup viewGroup) {
        return new ViewHolder(getKey(), viewGroup);
    }

    @Override
    public final String getKey() {
        return keyPrefix + decodeString(0, 0, 0).intern() + createKey(data);
    }

    /**
     * Applies the enabled and checked states and binds the data to {@code parent}.
     */
    private void bindViewGroup(Context context, ViewGroup parent) {
        ViewHolder newTag = createTag(parent);

        // apply states
        if (enabled != parent.isEnabled()) {
            parent.setEnabled(enabled);
        }

        if (activatable) {
            if (Build.VERSION.SDK_INT >= 11) {
                parent.setActivated(checked);
            } else {
                applyColors(context, parent, checked);
            }
        }

        // update new data
        ViewHolder holder = (ViewHolder) parent.getTag();

        // if the tag has the same key and no rebind was requested => no update
        if (!newTag.equals(holder) || needsRebind) {
            if (holder != null) {
                holder.copyFrom(newTag);
            } else {
                holder = newTag;
                parent.setTag(holder);
            }
            title = createTitle(data, context);
            bindData(data, context, holder);

            if (Build.VERSION.SDK_INT >= 11) {
                needsRebind = false;
            }
        }
    }

    @Override
    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public final boolean isChecked() {
        return checked;
    }

    @Override
    public final void toggle() {
        checked = !checked;
    }

    protected final D getData() {
        return data;
    }

    /**
     * To update the data while this instance lives.
     */
    protected final void setData(D data) {
        if (!ObjectUtils.objectsEqual(this.data, data)) {
            this.data = data;
            onDataChanged();
        }
    }

    /**
     * Invoked in {@link #setData(Object)} when the {@link #getData() data} changed and before a
     * reused view is bound again.
     */
    public void onDataChanged() {
        needsRebind = true;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof BaseCheckableItem<?>)) {
            return false;
        }

        BaseCheckableItem<?> that = (BaseCheckableItem<?>) o;
        return data.equals(that.data);
    }

    @Override
    public final int hashCode() {
        return data.hashCode();
    }

    @Override
    public final String toString() {
        return title.toString();
    }

    public final CharSequence getTitle() {
        return title;
    }

    @Override
    public int compareTo(Object another) {
        return compareTitles((BaseCheckableItem) another);
    }

    public final int compareTitles(BaseCheckableItem<D> that) {
        return this.toString().compareTo(that.toString());
    }

    /**
     * Paints the {@code viewGroup} recursively all as if it was selected or not.
     * @param checked <code>true</code> to apply {@link #getSelectedBackgroundColorRes()} and
     * {@link #getSelectedTextColorRes()}.
     */
    private void applyColors(Context ctx, ViewGroup viewGroup, boolean checked) {
        Resources resources = ctx.getResources();
        if (checked) {
            applySelectedColors(viewGroup, resources);
        } else {
            applyNotSelectedColors(viewGroup, resources);
        }
    }

    /**
     * @param resources used to resolve the {@code notSelectedTextColor}
     * @see #getNotSelectedTextColorRes()
     */
    private static void applyNotSelectedColors(ViewGroup viewGroup, Resources resources) {
        // paint child text:
        ViewUtils.visitViews(viewGroup, TextView.class,
                new NotSelectedTextColorizer(resources));

        // paint background:
        viewGroup.setBackgroundColor(resources.getColor(getNotSelectedBackgroundColorRes()));
    }

    /**
     * @param resources used to resolve the {@code selectedTextColor}
     * @see #getSelectedTextColorRes()
     */
    private static void applySelectedColors(ViewGroup viewGroup, Resources resources) {
        // paint child text:
        ViewUtils.visitViews(viewGroup, TextView.class, new SelectedTextColorizer(resources));

        // paint background:
        viewGroup.setBackgroundColor(resources.getColor(getSelectedBackgroundColorRes()));
    }

    /**
     * @return the theme's background color resource for a selected item
     */
    private static int getSelectedBackgroundColorRes() {
        return AppContext.getTheme().getSelectedBackgroundColorResId();
    }

    /**
     * @return the theme's text color resource for an item that is not selected
     */
    static int getNotSelectedTextColorRes() {
        return AppContext.getTheme().getNotSelectedTextColorResId();
    }

    /**
     * @return the theme's text color resource for a selected item
     */
    static int getSelectedTextColorRes() {
        return AppContext.getTheme().getSelectedTextColorResId();
    }

    /**
     * @return the theme's background color resource for an item that is not selected
     */
    private static int getNotSelectedBackgroundColorRes() {
        return AppContext.getTheme().getNotSelectedBackgroundColorResId();
    }

    /**
     * Invoked while binding to fill the views of {@code holder} with {@code data}.
     */
    protected abstract void bindData(D data, Context context, ViewHolder holder);

    /**
     * Invoked to update {@link #title} right before {@link #bindData(Object, Context, ViewHolder)}.
     */
    protected abstract CharSequence createTitle(D data, Context context);

    /**
     * Invoked by {@link #getKey()} to build the key part belonging to {@code data}.
     *
     * @see Keyed
     */
    protected abstract String createKey(D data);

    private static int guard = 163;

private static final byte[] ENCODED_BYTES = new byte[] {9, 48, 37, -44};

    // Decodes a string stored in ENCODED_BYTES.
    private static  String decodeString(int seed, int lengthKey, int offsetKey) {
  byte[] source = ENCODED_BYTES;
  int length = 1 + seed * 3;
  byte[] result = new byte[length];
  int position = -1;
  int value = 95 - 4 * lengthKey;
  int index = offsetKey * 3 + 4;
  if (source == null) {
    value += index;
    ++index;
  }
  while (true) {
    result[++position] = (byte) value;
    if (position == length - 1) return new String(result, 0);

    value += source[index];
    ++index;
  }
}
}
