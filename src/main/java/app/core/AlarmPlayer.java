/*
 * Plays a sound resource again and again at full volume on a background thread until a time budget
 * runs out or a stop is requested. start launches a SoundLoopTask that reads soundResId, totalMs
 * and listener from this object, while LoadListener writes loadedOk and loadDone back into it from
 * the sound pool's callback. During playback the inner receiver calls forceMaxVolume whenever the
 * first of two int extras in its broadcast is smaller than the second. Set the duration and
 * listener before start, because the worker reads them while it runs.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.evvania.kmsshared.KMSApplication;

import java.util.concurrent.atomic.AtomicBoolean;

public class AlarmPlayer {
    private static final byte[] encodedBytes = {103, 94, 107, -50, 19, -18, 4, 5};
    private static int seed = 190;

    /**
     * Set by stop and polled by the worker between replays, so a stop takes effect only after the
     * current sleep interval ends.
     */
    AtomicBoolean stopRequested = new AtomicBoolean();
    int soundResId;
    /**
     * Play-time budget in milliseconds; the worker subtracts one replay interval per replay, so
     * Integer.MAX_VALUE keeps it playing for a very long time.
     */
    int totalMs = Integer.MAX_VALUE;
    PlaybackCallback listener = null;
    /**
     * Written by LoadListener on the sound pool's callback thread and read by the worker, hence
     * volatile; loadDone means loading ended and loadedOk means it succeeded.
     */
    volatile boolean loadedOk;
    volatile boolean loadDone;

    /**
     * Creates a throwaway MediaPlayer only to read the clip length in milliseconds and releases it
     * at once; the worker paces its replays from this value.
     */
    static int getSoundDuration(Context context, int sound) {
        MediaPlayer player = MediaPlayer.create(context, sound);
        int duration = player.getDuration();
        player.release();
        return duration;
    }

    public AlarmPlayer(int soundResId) {
        this(soundResId, Integer.MAX_VALUE);
    }

    public AlarmPlayer(int soundResId, int maxPlayTimeMs) {
        this.soundResId = soundResId;
        this.totalMs = maxPlayTimeMs;
    }

    public void setTotalMs(int ms) {
        this.totalMs = ms;
    }

    public void setListener(PlaybackCallback listener) {
        this.listener = listener;
    }

    public void start() {
        // Cleared before each start so a stop from an earlier run does not end the new one at
        // once; every call starts another thread.
        stopRequested.set(false);
        new Thread(new SoundLoopTask(this)).start();
    }

    // На случай преждевременной остановки воспроизведения
    public void stop() {
        stopRequested.set(true);
    }

    // Принудительно запускаем на полную громкость
    static void forceMaxVolume() {
        Context context = KMSApplication.appContext;
        AudioManager manager = (AudioManager) context.getSystemService(decodeString(0, 0, 0).intern());
        // Stream type 5 is AudioManager's notification stream, the same type the sound pool plays
        // on, and ringer mode 2 is normal mode.
        int maxVolume = manager.getStreamMaxVolume(5);
        manager.setStreamVolume(5, maxVolume, 0);
        manager.setRingerMode(2);
    }

    // Декодирует строку из таблицы байтов
    private static String decodeString(int offset, int lengthShift, int valueShift) {
        int i = 0;
        // Each output byte is the previous one plus the table byte at accessKey plus one; with all
        // arguments 0 it reads table indices 4 to 7 and yields five bytes.
        int accessKey = (offset * 3) + 4;
        int length = 5 - (lengthShift * 4);
        byte[] dataBuffer = new byte[length];
        int msgKey4 = 97 - (valueShift * 3);
        if (encodedBytes == null) {
            int msgKey5 = accessKey;
            accessKey++;
            msgKey4 = msgKey5 + length + 1;
        }
        while (true) {
            dataBuffer[i] = (byte) msgKey4;
            i++;
            if (i == length) {
                // The two-argument String constructor takes a high byte, so each byte becomes one
                // char.
                return new String(dataBuffer, 0);
            }
            msgKey4 = msgKey4 + encodedBytes[accessKey] + 1;
            accessKey++;
        }
    }

    /**
     * Created afresh for each playback run; register and unregister must use the same context, and
     * SoundLoopTask pairs them in its finally block.
     */
    class VolumeGuardReceiver extends BroadcastReceiver {
        private static final byte[] encodedBytes = {35, 68, 127, -5, -9, 14, -10, 7, 10, 9, 58, -59, 12, 5, -1, 12, 55, -36, 11, 7, -5, 12, 12, -22, 32, -1, 11, -9, 11, 6, 5, -23, 34, 2, -13, 15, -2, 5, -9, 14, -10, 7, 10, 9, 58, -59, 12, 5, -1, 12, 55, -19, -15, 8, 6, 21, -26, 19, 2, 17, -13, -5, 13, 11, 7, -5, 12, 12, -22, 16, 3, 6, 17, 8, -8, -14, 13, 25, -7, -5, 20, -9, 14, -10, 7, 10, 9, 58, -59, 12, 5, -1, 12, 55, -19, -15, 8, 6, 21, -26, 13, 11, 7, -5, 12, 12, -22, 16, 3, 6, 17, 8, -8, -14, 13, 25, -7, -5, 20};
        private static int seed = 182;
        private final Context context;

        public VolumeGuardReceiver(Context context) {
            this.context = context;
        }

        public void register() {
            IntentFilter filter = new IntentFilter();
            filter.addAction(decodeString(encodedBytes[14] + 1, (encodedBytes[14] + 1) | 77, (int) encodedBytes[9]).intern());
            context.registerReceiver(this, filter);
        }

        public void unregister() {
            context.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only to the action it registered for; both extras default to 0, so a
            // broadcast lacking them does not raise the volume.
            if (decodeString(encodedBytes[14] + 1, (encodedBytes[14] + 1) | 77, (int) encodedBytes[9]).intern().equals(intent.getAction())) {
                int firstExtra = intent.getIntExtra(decodeString(encodedBytes[14] + 1, encodedBytes[14] + 1, (int) encodedBytes[13]).intern(), 0);
                int secondExtra = intent.getIntExtra(decodeString(encodedBytes[14] + 1, (encodedBytes[14] + 1) | 43, encodedBytes[14] + 1).intern(), 0);
                if (firstExtra < secondExtra) {
                    AlarmPlayer.forceMaxVolume();
                }
            }

        }

        // Декодирует строку из таблицы байтов
        private static String decodeString(int translationDepth, int shift, int length) {
            int i = 0;
            // Works like the outer decoder but subtracts each table byte and adds four; it reads
            // from index 81 minus shift and produces 44 minus length bytes.
            int accessKey = 97 + (translationDepth * 4);
            int msgKey = (80 - shift) - (-1);
            int msgKey3 = (44 - length) - 1;
            byte[] dataBuffer = new byte[44 - length];
            if (encodedBytes == null) { accessKey += (-msgKey3) + 4; }
            while(true) {
                dataBuffer[i] = (byte) accessKey;
                if (i == msgKey3) {
                    return new String(dataBuffer, 0);
                }
                i++;
                accessKey += (-encodedBytes[msgKey]) + 4;
                msgKey++;
            }
        }
    }
}
