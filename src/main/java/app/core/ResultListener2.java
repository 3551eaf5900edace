/*
 * Handles the result response for a WebViewHolder and completes its future at most once. Under the
 * holder's lock it does nothing if the future is already done. Otherwise it wraps the route's map
 * in a ConfigSection and drops it when the region differs from the holder's token or the name is
 * null. When the name contains a decoded marker, each occurrence is replaced with the value
 * ModuleProbe.resolveModuleMask builds from the host context, one map entry and the holder's base
 * URL. The result is then set.
 */
package app.core;

import java.util.Map;

class ResultListener2 implements ResponseHandler3
{
    final WebViewHolder holder;
    ResultListener2 (WebViewHolder holder){
        this.holder = holder;
    }

    @Override
    public void handleRoute(AdSession request, Map<String,String> map)
    {
        // TokenListener takes the same lock, so the done check and setResult act as one step and
        // only the first accepted response from either handler completes the future.
        synchronized (holder.lock)
        {
            if (holder.future.isDone()) return;

            ConfigSection y = new ConfigSection(-2, map);
            String token = y.getRegion();
            if (!holder.token.equals(token)){

                byte btn1 = encodedData[28];
                AdLog.warn(y.getRegion() + decode(47,btn1,btn1|0x18).intern() + holder.token);
                return;
            }

            String s = y.getName();
            if (s == null) {
                int query = encodedData[84];
                AdLog.warn(decode(42,query,encodedData[28]).intern());
                return;
            }
            byte btn1 = encodedData[28];
            if (s.contains(decode(70,encodedData[9],encodedData[13]).intern())) {
                String modified = ModuleProbe.resolveModuleMask(request.getHostContext(), map.get(decode(encodedData[22],seed&0x15f,-encodedData[80]).intern()), holder.baseUrl);
                s = s.replaceAll(decode(70,encodedData[9],encodedData[13]).intern(), modified);
                y.setName(s);
                AdLog.verbose(decode(btn1,btn1|0x21,encodedData[17]).intern() +s);
            }

            holder.future.setResult(y);
        }
    }
    private static final byte[] encodedData ={86,-22,103,-74,15,-4,61,-8,-1,5,-8,19,-11,6,-1,-15,2,3,-3,15,4,-15,13,1,-78,15,-4,29,0,0,0,-29,-3,-6,-44,77,-4,10,0,-10,5,-7,-71,73,5,-78,76,3,-14,3,-35,35,-15,29,-6,-76,39,6,6,-12,-25,5,-3,-2,8,-12,2,3,-3,15,4,-15,13,1,35,-68,82,-13,12,4,-16,14,1,-84,53,-3,-6,-44,77,2,-11,5,-3,3,-4,-1,-68,84,-5,-79};
    private static int seed = 227;

    // Decodes a string from the offsets into encodedData.
    private static String decode(int p1, int p2, int p3) {
        byte[] k = ResultListener2.encodedData;
        int b = p2 + 32;
        int i = 74 - p1;
        int len = (30 - p3);
        int c = 0;
        byte[] clean = new byte[len];
        if (k == null) {
            b = len + b;
            i++;
        }
        while (true) {
            clean[c] = (byte) b;
            if (++c == len) {
                return new String(clean, 0).intern();
            }
            b += k[i];
            i++;
        }
    }
}
