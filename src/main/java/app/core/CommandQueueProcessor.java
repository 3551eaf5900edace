/*
 * Runs queued anti-theft commands. For each item the shared CommandActionFactory supplies an
 * action state, a result provider and a handler, and the handler's command is configured with them
 * and executed. An ItemListener bound to each item later removes or requeues it as the command
 * stops, starts or releases.
 */
package app.core;

import com.dorrarex.kts.antitheft.ActionInfo;
import com.dorrarex.kts.antitheft.CommandItem;
import com.dorrarex.kts.antitheft.QueueItem;

import java.io.File;
import java.util.concurrent.Executor;

public class CommandQueueProcessor extends QueueProcessor {
    /**
     * Static, so each new processor replaces the factory used by every instance.
     */
    private static CommandActionFactory store;

    public CommandQueueProcessor(File file, Executor executor, CommandActionFactory defaultCommands) {
        super(file, executor, null);
        store = defaultCommands;
    }

    public void enqueue(CommandCompletionCallback commandCallback) {
        store.setSettings(commandCallback);
    }

    @Override
    protected boolean processItem(QueueItem item) {
        CommandItem commandItem = (CommandItem) item;
        ActionInfo actionInfo = commandItem.getActionInfo();
        ActionBundle createActionBundle = store.createActionBundle(commandItem);
        ActionStateCommand action = createActionBundle.getAction();
        ResultProvider2 resultProvider = createActionBundle.getFinisher();
        AbstractCommand createCommand = createActionBundle.getHandler().createCommand(actionInfo, new ItemListener(commandItem));
        QueueItem.ItemStatus status = QueueItem.ItemStatus.FINISHED;
        if (createCommand != null) {
            createCommand.setState(action);
            createCommand.setResultProvider(resultProvider);
            createCommand.execute();
            // A command that reports enabled after execute is marked FINISHED; otherwise the item
            // stays RUNNING until its listener acts. A null command also counts as FINISHED.
            status = createCommand.isEnabled() ? QueueItem.ItemStatus.FINISHED : QueueItem.ItemStatus.RUNNING;
        }
        item.setStatus(status);
        return true;
    }

    class ItemListener implements AlarmStateListener {
        private QueueItem item;

        ItemListener(QueueItem queueItem) {
            item = queueItem;
        }

        @Override
        public void onStop() {
            removeItem(item);
        }

        @Override
        public void onStart() {
            // Status is reset to NEW before requeueing, whereas onRelease requeues with the status
            // unchanged.
            item.setStatus(QueueItem.ItemStatus.NEW);
            requeueItem(item);
        }

        @Override
        public void onRelease() {
            requeueItem(item);
        }
    }
}
