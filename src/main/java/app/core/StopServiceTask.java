package app.core;

class StopServiceTask implements Runnable {
    private static final byte[] encodedBytes = {78, 116, -37, -77, 36, -11, -1, 12, -75, 34, 46, -12, 12, 14, -4, -10, -5, 17, -31, 19, 14, 5, -12, -5, 3, -68, 81, 3, -2, -11, 3, 15, 1, -13, 0, -67, 77, -10, 19, 2, -83, 69, 6, 11, -2, -14, 20, -16, 6, -71, 83, -12, 13, 5, -15, 15, 2, 34, 18, -12, -5, 3, -68, 34, 46, -12, 12, 14, -4, -10, -5, 17, -31, 19, 14, 5, -12, -5, 3, -68, 81, 3, -2, -11, 3, 15, 1, -13, 0, -67, 77, -10, 19, 2, -83, 69, 6, 11, -2, -14, 20, -16, 6, -71, 83, -12, 13, 5, -15, 15, 2};
    private static int seed = 47;
    final ServiceJob service;

    StopServiceTask(ServiceJob service) {
        this.service = service;
    }

    // Decodes an encoded string from the byte table.
    private static String decode(int start, int count, int step) {
        int pos = 57 - step * 53;
        int value = 76 - start * 8;
        // Output length is count + 54, so the byte taken as count sets the message length.
        int length = count + 54;
        byte[] data = encodedBytes;
        int k = 0;
        byte[] out = new byte[length];
        if (data == null) {
            pos++;
            value = length + value - 1;
        }
        while (true) {
            out[k++] = (byte) value;
            if (k == length) break;
            byte b = data[pos];
            pos++;
            value = value + b - 1;
        }
        return new String(out, 0);
    }

    @Override
    public void run() {
        // stopSelfResult returns true only when startId is the latest start, so nothing is
        // reported if a newer start arrived.
        if (this.service.owner.stopSelfResult(this.service.startId)) {
            if (this.service.session.getConfig().isEnabled()) {
                HitCallbacks callbacks = this.service.callbacks;
                byte b = encodedBytes[32];
                // Enabled and disabled settings swap the two table bytes, giving a different
                // report for each.
                callbacks.report(decode(b, b, encodedBytes[34]).intern());
                return;
            }
            HitCallbacks callbacks = this.service.callbacks;
            byte b = encodedBytes[34];
            callbacks.report(decode(b, b, encodedBytes[32]).intern());
        }
    }
}
