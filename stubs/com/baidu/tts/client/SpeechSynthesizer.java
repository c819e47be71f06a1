// Replaces the speech synthesis engine's SpeechSynthesizer, an on-device and cloud engine that is
// not rebuilt here: a plain stand-in. It "synthesizes" PCM silence whose length follows the text
// and reports the engine's callbacks in order, on a thread of its own.
package com.baidu.tts.client;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class SpeechSynthesizer {

    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";
    public static final String PARAM_TTS_LICENCE_FILE = "tts_licence_file";
    public static final String PARAM_PRODUCT_ID = "product_id";
    public static final String PARAM_SPEAKER = "speaker";
    public static final String PARAM_PITCH = "pitch";
    public static final String PARAM_SPEED = "speed";
    public static final String PARAM_VOLUME = "volume";
    public static final String PARAM_AUDIO_RATE = "audio_rate";
    public static final String PARAM_OPEN_XML = "open_xml";
    public static final String PARAM_CUSTOM_SYNTH = "custom_synth";
    public static final String PARAM_MIX_MODE = "mix_mode";

    public static final String MIX_MODE_DEFAULT = "DEFAULT";
    public static final String MIX_MODE_HIGH_SPEED_NETWORK = "HIGH_SPEED_NETWORK";
    public static final String MIX_MODE_HIGH_SPEED_SYNTHESIZE = "HIGH_SPEED_SYNTHESIZE";
    public static final String MIX_MODE_HIGH_SPEED_SYNTHESIZE_WIFI = "HIGH_SPEED_SYNTHESIZE_WIFI";

    public static final String AUDIO_BITRATE_BV_16K = "0";
    public static final String AUDIO_BITRATE_AMR_6K6 = "1";
    public static final String AUDIO_BITRATE_AMR_8K85 = "2";
    public static final String AUDIO_BITRATE_AMR_12K65 = "3";
    public static final String AUDIO_BITRATE_AMR_14K25 = "4";
    public static final String AUDIO_BITRATE_AMR_15K85 = "5";
    public static final String AUDIO_BITRATE_AMR_18K25 = "6";
    public static final String AUDIO_BITRATE_AMR_19K85 = "7";
    public static final String AUDIO_BITRATE_AMR_23K05 = "8";
    public static final String AUDIO_BITRATE_AMR_23K85 = "9";
    public static final String AUDIO_BITRATE_OPUS_8K = "11";
    public static final String AUDIO_BITRATE_OPUS_16K = "12";
    public static final String AUDIO_BITRATE_OPUS_18K = "13";
    public static final String AUDIO_BITRATE_OPUS_20K = "14";
    public static final String AUDIO_BITRATE_OPUS_24K = "15";
    public static final String AUDIO_BITRATE_OPUS_32K = "16";

    /** Returned by speak and synthesize, and reported through onError, for empty text. */
    private static final int ERROR_TEXT_EMPTY = -1;
    /** 16 kHz 16-bit mono PCM for 0.2 s, the audio length of one character. */
    private static final int BYTES_PER_CHAR = 6400;
    /** Characters covered by one onSynthesizeDataArrived and one onSpeechProgressChanged. */
    private static final int CHARS_PER_CHUNK = 10;

    private static SpeechSynthesizer instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "tts-engine");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Map<String, String> params = new HashMap<>();
    private volatile SpeechSynthesizerListener listener;

    /**
     * Guards paused and generation. stop and release move generation on, which drops every piece
     * of work submitted before.
     */
    private final Object lock = new Object();
    private boolean paused;
    private int generation;

    /**
     * One engine until release; the next call after release makes a new one.
     */
    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    /**
     * The context is ignored in this stub; the real engine keeps it, and uses it to initialize and
     * to play audio.
     */
    public void setContext(Context context) {
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int setParam(String key, String value) {
        synchronized (params) {
            params.put(key, value);
        }
        return 0;
    }

    /**
     * The value last set for the key, or null.
     */
    public String getParam(String key) {
        synchronized (params) {
            return params.get(key);
        }
    }

    /**
     * The id is ignored here and 0 always comes back; the real engine keeps it to authorize online
     * synthesis.
     */
    public int setAppId(String appId) {
        return 0;
    }

    /**
     * Both keys are ignored in this stub and 0 always comes back; the real engine keeps them to
     * authorize with its cloud service.
     */
    public int setApiKey(String apiKey, String secretKey) {
        return 0;
    }

    /**
     * Ignored in this stub, which plays nothing; the real engine plays its audio on the Android
     * stream of this type.
     */
    public int setAudioStreamType(int audioStreamType) {
        return 0;
    }

    /**
     * Always 0 in this stub, for any mode, with no authorization and no model loading; the real
     * engine returns a nonzero error code when it cannot authorize or load.
     */
    public int initTts(TtsMode mode) {
        return 0;
    }

    /**
     * The paths are never read here, so 0 comes back even for files that do not exist; the real
     * engine loads these models and reports a failure with a nonzero code.
     */
    public int loadEnglishModel(String textModelPath, String speechModelPath) {
        return 0;
    }

    public int speak(String text) {
        return speak(text, null);
    }

    public int speak(String text, String utteranceId) {
        return submit(text, utteranceId, true);
    }

    public int synthesize(String text) {
        return synthesize(text, null);
    }

    public int synthesize(String text, String utteranceId) {
        return submit(text, utteranceId, false);
    }

    /**
     * Holds speaking at its next step until resume, stop or release.
     */
    public int pause() {
        synchronized (lock) {
            paused = true;
        }
        return 0;
    }

    public int resume() {
        synchronized (lock) {
            paused = false;
            lock.notifyAll();
        }
        return 0;
    }

    /**
     * Drops the queued work and ends the running one at its next step, with no more callbacks.
     */
    public int stop() {
        synchronized (lock) {
            generation++;
            paused = false;
            lock.notifyAll();
        }
        return 0;
    }

    /**
     * Stops as stop does, forgets the listener and ends the engine's thread.
     */
    public void release() {
        stop();
        listener = null;
        executor.shutdown();
        synchronized (SpeechSynthesizer.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private int submit(final String text, final String utteranceId, final boolean speak) {
        if (text == null || text.length() == 0) {
            SpeechSynthesizerListener current = listener;
            if (current != null) {
                current.onError(utteranceId, new SpeechError(ERROR_TEXT_EMPTY, "text is empty"));
            }
            return ERROR_TEXT_EMPTY;
        }
        final int submitted;
        synchronized (lock) {
            submitted = generation;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                work(text, utteranceId, speak, submitted);
            }
        });
        return 0;
    }

    private void work(String text, String utteranceId, boolean speak, int submitted) {
        SpeechSynthesizerListener current = listener;
        if (current == null || !isCurrent(submitted)) {
            return;
        }
        int length = text.length();

        current.onSynthesizeStart(utteranceId);
        for (int done = 0; done < length; ) {
            if (!isCurrent(submitted)) {
                return;
            }
            int chars = Math.min(CHARS_PER_CHUNK, length - done);
            done += chars;
            current.onSynthesizeDataArrived(utteranceId, new byte[chars * BYTES_PER_CHAR], done);
        }
        if (!isCurrent(submitted)) {
            return;
        }
        current.onSynthesizeFinish(utteranceId);
        if (!speak) {
            return;
        }

        if (!awaitSpeaking(submitted)) {
            return;
        }
        current.onSpeechStart(utteranceId);
        for (int done = 0; done < length; ) {
            if (!awaitSpeaking(submitted)) {
                return;
            }
            done += Math.min(CHARS_PER_CHUNK, length - done);
            current.onSpeechProgressChanged(utteranceId, done);
        }
        if (!awaitSpeaking(submitted)) {
            return;
        }
        current.onSpeechFinish(utteranceId);
    }

    private boolean isCurrent(int submitted) {
        synchronized (lock) {
            return submitted == generation;
        }
    }

    /**
     * Waits while paused. False once stop or release has dropped the work.
     */
    private boolean awaitSpeaking(int submitted) {
        synchronized (lock) {
            while (paused && submitted == generation) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    return false;
                }
            }
            return submitted == generation;
        }
    }
}
