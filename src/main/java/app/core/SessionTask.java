/*
 * Keeps a StreamSink and a HandleInfo. createSession opens a call with that info; cancel opens a
 * separate call, writes the int 1 and this task's handle, then flushes.
 */
package app.core;

public class SessionTask implements Cancelable {
    private StreamSink factory; private HandleInfo config;
    public SessionTask(StreamSink factory,HandleInfo handleInfo) {
        this.factory = factory;
        config = handleInfo;
    }

    public HandleInfo getConfig(){
        return config;
    }

    @Override
    public void cancel() {
        // Cancel uses a fresh HandleInfo(0, false), not config.
        MessageWriter channel = factory.createCall(new HandleInfo(0, false));
        channel.writeInt(1);
        channel.writeHandle(this);
        channel.flush();
    }

    public Transport createSession(){
        return factory.createCall(config);
    }
}
