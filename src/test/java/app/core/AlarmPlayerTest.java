package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.evvania.hero.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AlarmPlayerTest.LoadingSoundPool.class)
public class AlarmPlayerTest {
    /** The phone's sound pool loads each sound at once. */
    @Implements(SoundPool.class)
    public static class LoadingSoundPool extends ShadowSoundPool {
        static final List<LoadingSoundPool> pools = new ArrayList<>();

        @Implementation
        @Override
        protected int load(Context context, int resId, int priority) {
            int id = super.load(context, resId, priority);
            pools.add(this);
            notifyResourceLoaded(resId, true);
            return id;
        }
    }

    private final CountDownLatch started = new CountDownLatch(1);
    private final CountDownLatch finished = new CountDownLatch(1);
    private final PlaybackCallback callback = new PlaybackCallback() {
        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onFinish() {
            finished.countDown();
        }

        @Override
        public void onCancel() {
        }
    };

    @Before
    public void setUp() {
        LoadingSoundPool.pools.clear();
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @Test
    public void theAlarmSoundsAtFullVolumeForItsTimeAndEnds() throws Exception {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 1, 0);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        AlarmPlayer player = new AlarmPlayer(R.raw.alarm_notification, 1000);
        player.setListener(callback);
        player.start();

        assertTrue(started.await(5, TimeUnit.SECONDS));
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION), audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertTrue(finished.await(5, TimeUnit.SECONDS));
        // one play at the start and one every 300 ms (0.6 of the sound) for the second it lasts
        assertTrue(LoadingSoundPool.pools.get(0).getResourcePlaybacks(R.raw.alarm_notification).size() >= 3);
    }

    @Test
    public void stopEndsAnAlarmWithoutTimeLimit() throws Exception {
        AlarmPlayer player = new AlarmPlayer(R.raw.alarm_notification);
        player.setListener(callback);
        player.start();
        assertTrue(started.await(5, TimeUnit.SECONDS));
        player.stop();
        assertTrue(finished.await(5, TimeUnit.SECONDS));
    }
}
