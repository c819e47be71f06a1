// Replaces the speech engine's SpeechConstant: a plain stand-in holding the event and parameter
// names that the callers and the stand-in EventManager use.
package com.baidu.speech.asr;

public class SpeechConstant {

    // parameter keys
    public static final String APP_ID = "appid";
    public static final String APP_KEY = "apikey";
    public static final String SECRET = "secret";
    public static final String LICENSE_FILE_PATH = "license-file-path";
    public static final String WP_DAT_FILEPATH = "wp.dat-file-path";
    /**
     * The audio source: a file path, or "#package.Class.method()" naming a static method that
     * returns an InputStream.
     */
    public static final String IN_FILE = "infile";

    // commands
    public static final String ASR_START = "asr.start";
    public static final String ASR_STOP = "asr.stop";
    public static final String ASR_CANCEL = "asr.cancel";
    public static final String ASR_LOAD_ENGINE = "asr.load";
    public static final String ASR_UNLOAD_ENGINE = "asr.unload";
    public static final String WAKEUP_START = "wp.start";
    public static final String WAKEUP_STOP = "wp.stop";

    // events
    public static final String CALLBACK_EVENT_ASR_READY = "asr.ready";
    public static final String CALLBACK_EVENT_ASR_BEGIN = "asr.begin";
    public static final String CALLBACK_EVENT_ASR_VOLUME = "asr.volume";
    public static final String CALLBACK_EVENT_ASR_END = "asr.end";
    public static final String CALLBACK_EVENT_ASR_FINISH = "asr.finish";
    public static final String CALLBACK_EVENT_ASR_EXIT = "asr.exit";
    public static final String CALLBACK_EVENT_WAKEUP_ENTER = "wp.enter";
    public static final String CALLBACK_EVENT_WAKEUP_EXIT = "wp.exit";
}
