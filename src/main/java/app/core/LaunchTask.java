package app.core;

/**
 * Builds a web container for the session, wires its callbacks and messages, routes the session
 * source, then posts a delayed follow-up task.
 */
class LaunchTask implements Runnable {
    private static final byte[] keyBytes = {31, -65, 118, 70, 19, -65, 27, -100, -60, 75, -1, -34, 121, -67, -128, -120, -19, 36, -62, -12, 66, -39, -39, -125, -118, 83, -40, 64, 88, -108, -70, -115};
    private static int baseValue = 38;
    final ContentLoader2 session;
    final ContentLoader2.Settings2 config;

    LaunchTask(ContentLoader2 session, ContentLoader2.Settings2 config) {
        this.session = session;
        this.config = config;
    }

    // Decodes an encoded string from the byte table.
    private static String decode(int start, int step, int shift) {
        int pos = 60 - step;
        byte[] data = keyBytes;
        int index = 26 - shift;
        // Output length is 14 - start, so start must stay below 14 or the first write fails.
        int length = 14 - start;
        int k = 0;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) pos = index + pos + 10;
        while (true) {
            out[k] = (byte) pos;
            if (k++ == last) break;
            index++;
            pos = pos + data[index] + 10;
        }
        return new String(out, 0);
    }

    @Override
    public void run() {
        ActionView webContainer = this.session.createResult(this.session.appContext, this.session.request);
        webContainer.setCallback(new RefreshScheduler(this, webContainer));
        int code = keyBytes[9] + 1;
        int mask = code | 8;
        webContainer.dispatch(decode(code, mask, mask - 3).intern(), new ResponseHandler2(this, webContainer));
        // The holder exists before the sender and is filled right after, so the sender can reach
        // itself through it.
        Holder2 holder = new Holder2<>();
        Sender sender = new Sender(this, webContainer, holder);
        holder.setValue(sender);
        int code2 = keyBytes[18] + 1;
        webContainer.dispatch(decode(code2, code2 | 13, -keyBytes[5]).intern(), sender);
        String source = this.session.source;
        int offset = -keyBytes[24];
        // The source is routed by its suffix first, then by its prefix, and otherwise becomes the
        // title.
        if (source.endsWith(decode(offset, offset + 3, keyBytes[6]).intern())) {
            webContainer.showMessage(this.session.source);
        } else {
            String source2 = this.session.source;
            int from = keyBytes[12] - 1;
            int to = keyBytes[18] + 1;
            if (source2.startsWith(decode(from, to, to).intern())) {
                webContainer.showError(this.session.source);
            } else {
                webContainer.setTitle(this.session.source);
            }
        }
        // The delay comes from ContentLoader2.Limits.maxEntries, in milliseconds on the main
        // handler.
        DeviceInfoHelper.mainHandler.postDelayed(new TaskHost(this, webContainer), ContentLoader2.Limits.maxEntries);
    }
}
