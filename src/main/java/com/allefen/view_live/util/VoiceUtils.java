/*
 * Thin helpers around TextToSpeech that create the engine with a ready listener, queue text to
 * speak, and stop and release the engine.
 */
package com.allefen.view_live.util;

import android.content.Context;
import android.speech.tts.TextToSpeech;

/**
 * Spoken announcements while racing.
 */
public class VoiceUtils {

    public static TextToSpeech init(Context context, TextToSpeech.OnInitListener listener) {
        return new TextToSpeech(context, listener);
    }

    public static void say(Context context, TextToSpeech tts, int stringRes) {
        say(tts, context.getString(stringRes));
    }

    public static void say(TextToSpeech tts, String text) {
        if (tts != null && text != null) {
            // QUEUE_ADD plays after anything already queued. The utterance id is the text's hash,
            // so equal texts share an id. A null engine or null text is skipped.
            tts.speak(text, TextToSpeech.QUEUE_ADD, null, String.valueOf(text.hashCode()));
        }
    }

    public static void destroy(TextToSpeech tts) {
        if (tts != null) {
            // Stopping before shutdown ends any speech in progress before the engine is released.
            tts.stop();
            tts.shutdown();
        }
    }
}
