package com.dorrarex.kts.antitheft;

import java.io.Serializable;

/**
 * An entry of a stored work queue. Items are equal when their unique ids are, so queuing the same
 * work twice keeps one entry.
 */
public abstract class QueueItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum ItemStatus {
        NEW,
        RUNNING,
        FINISHED
    }

    private ItemStatus status = ItemStatus.NEW;

    public abstract String getUniqueId();

    /**
     * True when the work needs the network, so it waits for a connection.
     */
    public abstract boolean isNetworkDependant();

    public ItemStatus getStatus() {
        return this.status;
    }

    public void setStatus(ItemStatus status) {
        this.status = status;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof QueueItem && getUniqueId().equals(((QueueItem) o).getUniqueId());
    }

    @Override
    public int hashCode() {
        return getUniqueId().hashCode();
    }
}
