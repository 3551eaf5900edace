/*
 * Wraps a signal source that is created once, in run, on a background executor when constructed on
 * the main thread and inline otherwise. A one-count latch marks when creation has finished, and
 * getSignal blocks on it. Touches that arrive before a delegate exists are queued and replayed in
 * order by the next call that finds one. If creation yields no delegate, signals are empty strings
 * and later touches are dropped.
 */
package app.core;

import android.content.Context;
import android.support.annotation.Keep;
import android.view.MotionEvent;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

@Keep
class TouchEventForwarder
    implements Runnable, AdSignalSource
{

    /**
     * Counted down in run's finally block, so waiters are released even if creation throws.
     */
    CountDownLatch readyLatch;
    private InitParams config;
    /**
     * Atomic, so a delegate set on the creating thread is seen by threads calling getSignal or
     * onTouch.
     */
    private final AtomicReference<AdSignalSource> delegate;
    /**
     * Entries are one-element arrays for MotionEvents or three Integers for coordinate touches,
     * and flushPendingEvents tells them apart by length.
     */
    private final List<Object[]> pendingEvents;
    private static final byte keyBytes[] = {
        49, 24, -54, -40, 44, 13, -8, 20, 7, 10, 
        2, 11, -8, 6, -61, 75, 24, 4, -2, 12, 
        0, -64, 46, 1, 10, 22, 29, 5, 14, -6, 
        18, 14, -76, 74, 22, -6, 3, 26, -4, 13, 
        6, -57
    };
    private static int keyOffset = 246;

    public TouchEventForwarder(InitParams params)
    {
        super();
        pendingEvents = new Vector<>();
        delegate = new AtomicReference<>();
        readyLatch = new CountDownLatch(1);
        config = params;
        // Creation is kept off the main thread. On any other thread the constructor blocks until
        // the delegate exists.
        if (AdServices.getInstance().isMainThread())
        {
            AsyncExecutor.submit(this);
            return;
        } else
        {
            run();
            return;
        }
    }

    private Context getAppContext(Context context)
    {
        // With the flag off the given context is used as is. Otherwise the application context is
        // used, falling back to the given one when it is null.
        if (!Flags.useApplicationContext.get().booleanValue())
        {
            return context;
        }
        Context context1 = context.getApplicationContext();
        if (context1 != null)
        {
            context = context1;
        }
        return context;
    }

    // Decodes an embedded string from keyBytes.
    private static String decodeText(int i, int j, int k)
    {
        // Output starts at 2j + 73, and each later byte adds keyBytes[4 - 4i + n] - 7. The result
        // has 2k + 39 bytes.
        int l = j * 2 + 73;
        byte abyte0[] = keyBytes;
        int i1 = 4 - i * 4;
        int j1 = k * 2 + 39;
        byte abyte1[] = new byte[j1];
        int k1 = j1 - 1;
        if(abyte0 == null) {
            i1++;
            l = (k1 + l) - 7;
        }
        int l1 = 0;
        do
        {
            abyte1[l1] = (byte)l;
            if(l1 != k1) {
                l1++;
                l = (l + abyte0[i1]) - 7;
                i1++;
            } else {
                return new String(abyte1, 0);
            }
        }
        while(true);
    }

    // Replays events queued before the delegate was ready.
    private void flushPendingEvents()
    {
        // The unlocked isEmpty check skips locking in the common case. The loop holds the Vector's
        // own monitor, the one Vector.add uses, so concurrent adds wait until the clear.
        if (pendingEvents.isEmpty())
        {
            return;
        }
        synchronized (pendingEvents)
        {
        for (Object aobj[] : pendingEvents)
        {
            if (aobj.length == 1)
            {
                delegate.get().onTouch((MotionEvent)aobj[0]);
            } else
            if (aobj.length == 3)
            {
                delegate.get().onTouch(((Integer)aobj[0]).intValue(), ((Integer)aobj[1]).intValue(), ((Integer)aobj[2]).intValue());
            }
        }
        pendingEvents.clear();
        }
    }

    @Override
    public void run()
    {
        try
        {
            // True when the fallback setting is ignored or the config allows fallback. For
            // example, respect on with allowFallback false gives false.
            boolean flag = !Defaults2.respectFallbackConfig.get().booleanValue() || config.sdkConfig.allowFallback;
            setDelegate(createDelegate(config.sdkConfig.delegateName, getAppContext(config.appContext), flag));
        }
        finally
        {
            readyLatch.countDown();
            // Dropped so the config and its app context are not held after creation.
            config = null;
        }
    }

    @Override
    public String getSignal(Context context)
    {
        // Blocks until creation has finished. An interrupt gives an empty signal.
        if (!awaitReady())
        {
            return "";
        }
        AdSignalSource source = delegate.get();
        if (source != null)
        {
            // Queued touches are replayed first, so the signal reflects them.
            flushPendingEvents();
            return source.getSignal(getAppContext(context));
        } else
        {
            return "";
        }
    }

    @Override
    public String getSignal(Context context, String s)
    {
        if (!awaitReady())
        {
            return "";
        }
        AdSignalSource source = delegate.get();
        if (source != null)
        {
            flushPendingEvents();
            return source.getSignal(getAppContext(context), s);
        } else
        {
            return "";
        }
    }

    /**
     * Overridable creation hook. A null result is treated as no delegate.
     */
    protected AdSignalSource createDelegate(String s, Context context, boolean flag)
    {
        return DelegateFactory.create(s, context, flag);
    }

    @Override
    public void onTouch(int i, int j, int k)
    {
        AdSignalSource source = delegate.get();
        if (source != null)
        {
            flushPendingEvents();
            source.onTouch(i, j, k);
            return;
        } else
        {
            // Once creation has finished without a delegate, touches are dropped.
            if (readyLatch.getCount() == 0 && delegate.get() == null)
            {
                return;
            }
            // Reached only while creation is still running. The next call that finds a delegate
            // replays the entry.
            pendingEvents.add(new Object[] {
                Integer.valueOf(i), Integer.valueOf(j), Integer.valueOf(k)
            });
            return;
        }
    }

    @Override
    public void onTouch(MotionEvent motionevent)
    {
        AdSignalSource source = delegate.get();
        if (source != null)
        {
            flushPendingEvents();
            source.onTouch(motionevent);
            return;
        } else
        {
            if (readyLatch.getCount() == 0 && delegate.get() == null)
            {
                return;
            }
            pendingEvents.add(new Object[] {
                motionevent
            });
            return;
        }
    }

    protected void setDelegate(AdSignalSource source)
    {
        delegate.set(source);
    }

    protected boolean awaitReady()
    {
        try
        {
            readyLatch.await();
            return true;
        }
        catch (InterruptedException interruptedexception)
        {
            // Restores the interrupt flag before logging, so callers up the stack still see it.
            Thread.currentThread().interrupt();
            byte b = keyBytes[20];
            AdLog.warn(decodeText(b, b, b).intern(), interruptedexception);
        }
        return false;
    }



}
