// Replaces the speech synthesis engine's SpeechSynthesizerListener: a plain stand-in; the real
// engine is not rebuilt.
package com.baidu.tts.client;

/**
 * The callbacks of SpeechSynthesizer, each with the utterance id given to speak or synthesize.
 */
public interface SpeechSynthesizerListener {

    void onSynthesizeStart(String utteranceId);

    /**
     * @param progress how many characters of the text the audio so far covers
     */
    void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress);

    void onSynthesizeFinish(String utteranceId);

    void onSpeechStart(String utteranceId);

    void onSpeechProgressChanged(String utteranceId, int progress);

    void onSpeechFinish(String utteranceId);

    void onError(String utteranceId, SpeechError speechError);
}
