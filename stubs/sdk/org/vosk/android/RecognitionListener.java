// Stand-in for vosk-android's listener interface (org.vosk.android.RecognitionListener), which no
// registry here serves. Hypotheses are JSON, {"partial":"..."} or {"text":"..."}, as Vosk gives them.
package org.vosk.android;

public interface RecognitionListener {
    void onPartialResult(String hypothesis);

    void onResult(String hypothesis);

    void onFinalResult(String hypothesis);

    void onError(Exception exception);

    void onTimeout();
}
