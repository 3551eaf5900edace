package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The caching tasks in progress, one at most per ad session.
 */
public class PendingRequestList {
    private final List<PostedTask> tasks = new ArrayList<PostedTask>();

    public synchronized void register(PostedTask task) {
        tasks.add(task);
    }

    public synchronized void unregister(PostedTask task) {
        tasks.remove(task);
    }

    public synchronized boolean contains(AdSession session) {
        return find(session) != null;
    }

    /**
     * Cancels the session's task; false when it has none.
     */
    public synchronized boolean cancel(AdSession session) {
        PostedTask task = find(session);
        if (task == null) {
            return false;
        }
        task.reset();
        tasks.remove(task);
        return true;
    }

    private PostedTask find(AdSession session) {
        for (PostedTask task : tasks) {
            if (task.owner == session) {
                return task;
            }
        }
        return null;
    }
}
