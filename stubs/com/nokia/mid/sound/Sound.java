package com.nokia.mid.sound;

/**
 * Stand-in for the Nokia UI API's sound class, which no registry serves. It is a plain stand-in
 * for the phone's sound device: it keeps its state (playing or stopped) and plays nothing.
 * Only the members the game calls are here.
 */
public class Sound {
    public static final int FORMAT_TONE = 1;
    public static final int SOUND_PLAYING = 0;
    public static final int SOUND_STOPPED = 1;

    private int state = SOUND_STOPPED;

    public Sound(byte[] data, int type) {
        if (data == null) {
            throw new NullPointerException();
        }
        if (type != FORMAT_TONE) {
            throw new IllegalArgumentException();
        }
    }

    /** Loop 0 repeats until stopped; the stand-in only records that it plays. */
    public void play(int loop) {
        if (loop < 0) {
            throw new IllegalArgumentException();
        }
        state = SOUND_PLAYING;
    }

    public void stop() {
        state = SOUND_STOPPED;
    }

    public int getState() {
        return state;
    }
}
