// Stand-in for vosk-android's file recognizer (org.vosk.android.SpeechStreamService); the app only
// stops one.
package org.vosk.android;

public class SpeechStreamService {
    private boolean running = true;

    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}
