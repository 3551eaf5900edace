package app.core;

import android.view.View;

class ExpandableHolder extends Adapter.ContextAdapterBase {
    final ActionMenuPresenter.AdapterNode adapterNode;
    final ActionMenuPresenter owner;

    ExpandableHolder(ActionMenuPresenter.AdapterNode adapterNode, View itemView, ActionMenuPresenter owner) {
        super(itemView);
        this.adapterNode = adapterNode;
        this.owner = owner;
    }

    @Override
    public Adapter getNextHolder() {
        // When no holder is pending, there is no next holder to return.
        if (adapterNode.presenter.pendingHolder == null) {
            return null;
        }
        return adapterNode.presenter.pendingHolder.getHolder();
    }

    @Override
    public boolean onToggle() {
        adapterNode.presenter.toggleMenu();
        return true;
    }

    @Override
    public boolean onDismiss() {
        // When a dismiss listener is set, this reports the dismissal as not handled and leaves the
        // menu showing.
        if (adapterNode.presenter.dismissListener != null) {
            return false;
        }
        adapterNode.presenter.hideMenu();
        return true;
    }
}
