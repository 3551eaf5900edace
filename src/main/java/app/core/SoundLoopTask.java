/*
 * Worker body for AlarmPlayer. It holds a wake lock, loads the sound into a SoundPool and waits
 * for LoadListener to report the result. It then plays the clip and replays it at fixed intervals
 * until the player's time budget is spent or a stop is requested, forcing maximum volume at the
 * start and keeping the volume receiver registered meanwhile. Unregistering, stopping and
 * unloading, onFinish and releasing the wake lock are in the finally block, so they also run on
 * the cancel and error paths.
 */
package app.core;

import android.content.Context;
import android.media.SoundPool;
import android.os.PowerManager;

import com.evvania.kmsshared.KMSApplication;

class SoundLoopTask implements Runnable {
    private static final byte[] encodedBytes = {125, 122, -110, -21, -42, 12, -16, 6, 43, -43, 3, 1, 13, -12, 11, 25, -34, 13, -7};
    private static int seed = 177;

    final AlarmPlayer player;
    SoundLoopTask(AlarmPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        Context context = KMSApplication.appContext;
        int msgKey = encodedBytes[11] - 1;
        // Держим устройство активным во время воспроизведения
        PowerManager.WakeLock wakelock = DeviceIdentity.acquireWakeLock(context, decodeString(msgKey, msgKey, msgKey).intern());
        SoundPool soundPool = null;
        int soundId = 0;
        int streamId = 0;
        player.loadDone = false;
        player.loadedOk = false;
        AlarmPlayer.VolumeGuardReceiver vcr = null;
        try {
            // Allows up to two simultaneous streams of stream type 5, the stream that
            // forceMaxVolume raises.
            soundPool = new SoundPool(2, 5, 0);
            final Context context1 = KMSApplication.appContext;
            final Object loadSync = new Object();
            // Слушатель на окончание загрузки
            soundPool.setOnLoadCompleteListener(new LoadListener(this, loadSync));
            // Ставим типа загружаться
            soundId = soundPool.load(context1, player.soundResId, 1);
            // Length comes from a separate MediaPlayer because SoundPool does not report clip
            // duration.
            int duration = AlarmPlayer.getSoundDuration(context1, player.soundResId);
            // loadDone is checked again under the lock before waiting, so a callback that fired
            // between the two checks cannot leave the worker waiting for a notify that already
            // happened.
            if (!player.loadDone) {
                // Если загрузка начата но не завершена
                try {
                    synchronized (loadSync) {
                        if (!player.loadDone) loadSync.wait();
                    }
                } catch (InterruptedException e) {
                    if (player.listener != null) player.listener.onCancel();
                    return;
                }
            }
            if (!player.loadedOk) {
                if (player.listener != null) player.listener.onCancel();
                return;
            }

            // Ставим счётчик воспроизведения
            long playTimeCounter = player.totalMs;
            // Rate 0.6 slows the clip so it lasts about duration divided by 0.6, while replays
            // start every duration times 0.6 ms, so copies overlap. Example: a 1000 ms clip
            // replays every 600 ms, and a 3000 ms budget allows five replays after the first.
            streamId = soundPool.play(soundId, 1.0f, 1.0f, 1, 0, 0.6f);
            AlarmPlayer.forceMaxVolume();

            if (player.listener != null) {
                player.listener.onStart();
            }
            vcr = player.new VolumeGuardReceiver(context1);
            vcr.register();
            long interval = (long) (duration * 0.6f);
            while(playTimeCounter > 0 && !player.stopRequested.get()) {
                try {
                    Thread.sleep(interval);
                    streamId = soundPool.play(soundId, 1.0f, 1.0f, 1, 0, 0.6f);
                    playTimeCounter -= interval;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
            if (soundPool != null) {
                if (streamId != 0) soundPool.stop(streamId);
                if (soundId != 0) soundPool.unload(soundId);
            }
            soundPool = null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Освобождаем ресурсы
            if (vcr != null) vcr.unregister();
            if (soundPool != null) {
                if (streamId != 0) soundPool.stop(streamId);
                if (soundId != 0) soundPool.unload(soundId);
            }
            if (player.listener != null) player.listener.onFinish();
            if (wakelock != null) DeviceIdentity.releaseWakeLock(wakelock);
        }
    }

    // Декодирует строку из таблицы байтов
    private static String decodeString(int translationDepth, int shift, int length) {
        int i = 0;
        // Builds 16 plus 4 times length bytes: the first is 65 minus twice shift, and each later
        // byte subtracts the table byte at accessKey and adds one, starting at index 4 plus 4
        // times translationDepth.
        byte[] dataBuffer = new byte[16 + (length * 4)];
        int accessKey = 4 + (translationDepth * 4);
        int msgKey3 = 65 - (shift * 2);
        if (encodedBytes == null) {
            int msgKey4 = accessKey + 1;
            msgKey3 += (-(dataBuffer.length - 1)) + 1;
            accessKey = msgKey4;
        }
        while(true) {
            dataBuffer[i] = (byte) msgKey3;
            int i2 = i + 1;
            if (i2 == dataBuffer.length) {
                return new String(dataBuffer, 0);
            }
            msgKey3 += (-encodedBytes[accessKey]) + 1;
            accessKey++;
            i = i2;
        }
    }
}
