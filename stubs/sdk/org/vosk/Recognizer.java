// Stand-in for Vosk's recognizer (org.vosk.Recognizer): holds its model and sample rate; the
// recognition itself is SpeechService's stand-in.
package org.vosk;

public class Recognizer implements AutoCloseable {
    private final Model model;
    private final float sampleRate;

    public Recognizer(Model model, float sampleRate) {
        this.model = model;
        this.sampleRate = sampleRate;
    }

    public Model getModel() {
        return model;
    }

    public float getSampleRate() {
        return sampleRate;
    }

    /** Frees the recognizer; the stand-in holds nothing native. */
    @Override
    public void close() {
    }
}
