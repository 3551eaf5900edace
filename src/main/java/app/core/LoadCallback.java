/*
 * Result side of the load that ContentLoader starts. When the ScriptEventSink arrives, it adds an
 * event to the span it was built with and begins a span. It then dispatches the holder's token
 * listener, the result listener and finally the URL onto the sink under decoded names. Only the
 * URL dispatch is guarded: a failure there is logged as an error, while a failure in either
 * listener dispatch propagates to the caller.
 */
package app.core;

/**
 * Callback that receives the {@link app.core.ScriptEventSink} for a load, records a trace
 * event and registers the holder's handlers and the URL on it.
 */
class LoadCallback implements Callbacks.ResultCallback<ScriptEventSink>
{
    LoadCallback(ContentLoader x, Node2 span) {
        outer = x;
        target = span;
    }

    ContentLoader outer;
    Node2 target;

    @Override
    public void onResult(ScriptEventSink result)
    {
        outer.parser.addEvents(target,new String[]{decode(encodedData[43]-1,(encodedData[43]-1)&0xf4,encodedData[17]).intern()});
        outer.parser.beginSpan();
        result.dispatch(decode(encodedData[17],encodedData[17],encodedData[35]).intern(), outer.sink.tokenListener);
        result.dispatch(decode(encodedData[17],encodedData[17]|0x27,encodedData[6]).intern(), outer.sink.resultListener);
        try{
            result.dispatch(decode(encodedData[12],encodedData[12]|0x20,encodedData[35]).intern(), outer.url);
        } catch (Exception e) {
            AdLog.error(decode(-encodedData[7],-encodedData[24],23).intern(), e);
        }
    }
    private static final byte[] encodedData = {91,86,-66,19,57,4,7,-22,10,-4,-6,-19,18,11,3,-17,13,0,44,-1,-4,2,-83,81,-14,11,3,-17,13,0,-12,4,-8,-72,64,12,-79,64,2,-69,84,-4,-7,60,2,-15,2,-36,34,-16,-4,-7,8,-14,4,6,-13,29,2,18,-13,2,-9,-36,34,-16,-4,-7};
    private static int seed = 75;

    // Decodes a string from the offsets into encodedData.
    private static String decode(int p1, int p2, int p3) {
        byte[] k = LoadCallback.encodedData;
        int i = p2 + 4;
        // The decoded length is 3 + p3. Each later character adds k[i] + 1 to the previous one,
        // reading from index p2 + 4 onward.
        int len = 3 + p3;
        int b = (47 + p1);
        int c = 0;
        byte[] clean = new byte[len];
        int last = len - 1;
        if (k == null) {
            b = last + i + 1;
            i++;
        }
        while (true) {
            clean[c] = (byte) b;
            if (c++ == last) {
                return new String(clean, 0).intern();
            }
            b = b + k[i] + 1;
            i++;
        }
    }
}
