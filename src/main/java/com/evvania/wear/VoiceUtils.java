package com.evvania.wear;

import android.content.Context;

import com.evvania.common.R;

/**
 * The voice commands the watch app understands.
 */
public final class VoiceUtils {
    private VoiceUtils() {
    }

    /** The command a user says to the watch to make the phone beep, the one the watch panel names. */
    public static String getVoiceCommand(Context context) {
        return context.getString(R.string.voice_command_beep);
    }
}
