/*
 * Holds one volatile value and hands it to callbacks asynchronously. post queues the callback as
 * message 1 on a Handler, and handleMessage later passes it to notifyCallback on that Handler's
 * thread. notifyCallback reads the value once and calls onEmpty when it is null, or onValue
 * otherwise. clear sets the value back to null, so a callback posted before a clear but run after
 * it takes the empty path.
 */
package app.core;

import android.os.Handler;
import android.os.Message;

public final class CallbackHolder<L> {

    private volatile L value;

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs this holder, and that thread must have a Looper.
     */
    private final CallbackHandler handler = new CallbackHandler();



    final class CallbackHandler extends Handler {

        CallbackHolder owner = CallbackHolder.this;


        @Override
        public void handleMessage(Message message) {
            // post only ever sends what == 1, so any other message code fails this state check.
            Preconditions.checkState(message.what == 1);
            owner.notifyCallback((CallbackHolder.Callback)message.obj);
        }
    }

    public static interface Callback<L> {
        void onEmpty();

        void onValue(L listener);
    }

    void notifyCallback(Callback<? super L> callback) {
        // The value is read into a local once, so a concurrent clear cannot make the null check
        // and the onValue call see different values.
        L obj = value;
        if (obj == null) {
            callback.onEmpty();
        } else {
            try {
                callback.onValue(obj);
            } catch (RuntimeException e) {
                callback.onEmpty();
                throw e;
            }
        }
    }

    public void clear() {
        value = null;
    }

    public void post(Callback<? super L> callback) {
        Preconditions.checkNotNull(callback, decodeString(encodedData[7], encodedData[7], encodedData[7]).intern());
        Message obtainMessage = handler.obtainMessage(1, callback);
        handler.sendMessage(obtainMessage);
    }


    private static final byte[] encodedData=new byte[]{103, 117, 11, -56, -36, -8, 8, 0, -6, 1,
            -16, 79, -80, -11, -1, -4, 81, -81, -4, -8,
            81, -69, -6, 66, -81, -10, 6, -3,};
    private static int seed=160;
    // Rebuilds a string from the encoded byte table
    private static String decodeString(int lengthBase,int valueBase,int indexBase){byte[]table=encodedData;int value=valueBase*2+78;int length=25-lengthBase*4;int index=4-indexBase*2;byte[]out=new byte[length];int pos=-1;int last=length-1;if(table==null){int previous=index;index++;value=previous+-value-3;}while(true){pos+=1;out[pos]=(byte)value;if(pos==last){return new String(out, 0);}value=value+-table[index]-3;index++;}}

}
