package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import java.util.List;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.wearable.internal.zzaw;

import app.core.ChannelClosedTask;
import app.core.ChannelEventTask;
import app.core.ChannelOpenedTask;
import app.core.ChannelRemovedTask;
import app.core.ConnectionTask;
import app.core.DataEventTask;
import app.core.DataRecord2;
import app.core.Event2;
import app.core.Group;
import app.core.Instruction;
import app.core.Label;
import app.core.Measurement;
import app.core.MessageEventTask;
import app.core.NodeListTask;
import app.core.NodeTask;
import app.core.ParcelableRecord;
import app.core.Reading;
import app.core.ResultBuffer;
import app.core.Record2;

/**
 * Stand-in for the wearable library's listener service. Play services binds it with the
 * listener action and hands each message from a device of the wearable network to its binder;
 * the message reaches the app's subclass on the main thread.
 */
public abstract class WearableListenerService extends Service {
    public static final String BIND_LISTENER_INTENT_ACTION = "com.google.android.gms.wearable.BIND_LISTENER";
    private u96e3u7d93u672cu7fa9 listener;
    private Handler handler;

    @Override
    public IBinder onBind(Intent intent) {
        if (!BIND_LISTENER_INTENT_ACTION.equals(intent.getAction())) {
            return null;
        }
        if (listener == null) {
            handler = new Handler(getMainLooper());
            listener = new u96e3u7d93u672cu7fa9(this);
        }
        return listener;
    }

    /** A message from a device of the wearable network. */
    public void 難經本義(Event2 messageEvent) {
    }

    /** A capability of the wearable network and the devices that now offer it. */
    public void 難經本義(Group capability) {
    }

    /** The devices of the wearable network that are connected now. */
    public void onConnectedNodes(List nodes) {
    }

    /** Data items of the wearable network that changed or were deleted. */
    public void onDataChanged(ResultBuffer changes) {
    }

    /** A device that joined the wearable network. */
    public void 難經本義(Record2 peer) {
    }

    /** A device that left the wearable network. */
    public void 僅輸入原文(Record2 peer) {
    }

    /** A channel that a device opened to this app. */
    public void onChannelOpened(Label channel) {
    }

    /** A channel that was closed, why, and the app's error code. */
    public void onChannelClosed(Label channel, int closeReason, int appErrorCode) {
    }

    /** The input side of a channel was closed. */
    public void onInputClosed(Label channel, int closeReason, int appErrorCode) {
    }

    /** The output side of a channel was closed. */
    public void onOutputClosed(Label channel, int closeReason, int appErrorCode) {
    }

    /** The binder that Play services calls with the events for the service. */
    public static final class u96e3u7d93u672cu7fa9 extends zzaw.zza {
        public final WearableListenerService this$0;

        u96e3u7d93u672cu7fa9(WearableListenerService service) {
            this.this$0 = service;
        }

        public void onMessageReceived(DataRecord2 message) {
            this$0.handler.post(new MessageEventTask(this, message));
        }

        public void onCapabilityChanged(Group capability) {
            this$0.handler.post(new ConnectionTask(this, capability));
        }

        public void onConnectedNodes(List nodes) {
            this$0.handler.post(new NodeListTask(this, nodes));
        }

        public void onDataChanged(DataHolder changes) {
            this$0.handler.post(new DataEventTask(this, changes));
        }

        public void onPeerConnected(ParcelableRecord peer) {
            this$0.handler.post(new ChannelEventTask(this, peer));
        }

        public void onPeerDisconnected(ParcelableRecord peer) {
            this$0.handler.post(new ChannelRemovedTask(this, peer));
        }

        public void onChannelEvent(Instruction event) {
            this$0.handler.post(new NodeTask(this, event));
        }

        /** Reaches the service only when it listens for notifications. */
        public void onNotificationReceived(Measurement notification) {
            if (this$0 instanceof zzj) {
                this$0.handler.post(new ChannelOpenedTask(this, (zzj) this$0, notification));
            }
        }

        /** Reaches the service only when it listens for entity updates. */
        public void onEntityUpdate(Reading update) {
            if (this$0 instanceof zzj) {
                this$0.handler.post(new ChannelClosedTask(this, (zzj) this$0, update));
            }
        }
    }
}
