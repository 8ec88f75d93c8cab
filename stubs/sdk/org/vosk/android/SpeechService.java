// Stand-in for vosk-android's microphone recognizer (org.vosk.android.SpeechService). The
// microphone is a device: the "spoken" phrase is what the run supplies in the system property
// vosk.text. Listening delivers it on the main thread as Vosk does: a partial result, then the
// result; stop() ends the session with the final result.
package org.vosk.android;

import android.os.Handler;
import android.os.Looper;
import com.google.gson.JsonObject;
import java.io.IOException;
import org.vosk.Recognizer;

public class SpeechService {
    public static final String TEXT_PROPERTY = "vosk.text";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Recognizer recognizer;
    private RecognitionListener listener;

    public SpeechService(Recognizer recognizer, float sampleRate) throws IOException {
        if (recognizer == null || recognizer.getModel() == null) throw new IOException("No model");
        this.recognizer = recognizer;
    }

    public boolean startListening(RecognitionListener listener) {
        if (this.listener != null) return false;
        this.listener = listener;
        String text = System.getProperty(TEXT_PROPERTY, "");
        handler.post(() -> {
            if (this.listener != listener) return;
            listener.onPartialResult(json("partial", text));
            if (this.listener == listener) listener.onResult(json("text", text));
        });
        return true;
    }

    public boolean stop() {
        RecognitionListener current = listener;
        listener = null;
        if (current == null) return false;
        current.onFinalResult(json("text", ""));
        return true;
    }

    public void shutdown() {
        listener = null;
    }

    private static String json(String key, String value) {
        JsonObject object = new JsonObject();
        object.addProperty(key, value);
        return object.toString();
    }
}
