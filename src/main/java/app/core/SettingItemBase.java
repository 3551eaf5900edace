/*
 * Setting row whose click publishes a change request through SettingChangeAction instead of
 * editing the value directly.
 */
package app.core;

abstract class SettingItemBase
        extends SettingItem {
    protected SettingItemBase(String gid, IntPair data, int layoutResId) {
        super(gid, data, layoutResId);
    }

    @Override
    public ListItem.ItemAction getClickAction() {
        return new SettingChangeAction(this);
    }
}
