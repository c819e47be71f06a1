// Replaces the speech synthesis engine's TtsMode: a plain stand-in; the real engine is not rebuilt.
package com.baidu.tts.client;

/**
 * How the engine synthesizes; the stand-in synthesizes the same way in every mode.
 */
public enum TtsMode {
    MIX
}
