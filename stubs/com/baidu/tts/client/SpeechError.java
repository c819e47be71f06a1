// Replaces the speech synthesis engine's SpeechError: a plain stand-in; the real engine is not rebuilt.
package com.baidu.tts.client;

/**
 * An error reported through SpeechSynthesizerListener.onError.
 */
public class SpeechError {
    public int code;
    public String description;

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return "SpeechError{code=" + code + ", description=" + description + "}";
    }
}
