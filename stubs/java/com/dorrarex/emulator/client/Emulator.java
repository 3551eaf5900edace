package com.dorrarex.emulator.client;

/**
 * Stand-in (see README) for the native emulator client, whose library cannot be had. The one call
 * the tree makes: ProcessInitializer takes from it the file name of
 * the emulator among the bundled bases. The stand-in brings no emulator, so it names none (null),
 * and no prefixed file of the bases is taken as the emulator.
 */
public final class Emulator {
    private Emulator() {
    }

    public static String getEmulatorFileName() {
        return null;
    }
}
