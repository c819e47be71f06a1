/*
 * Wraps the engine's SpeechSynthesizer behind TTSInterface, with text-to-speech playback,
 * synthesis to raw data, pause/resume/stop and state queries. The constructor starts a background
 * setup that, when the SDK config marks TTS as offline, copies model and license assets into a
 * directory on external storage. The public initTTS validates a TTSParam and runs the same setup
 * again, this time also building and configuring the engine. Setup runs on its own thread while
 * holding mLock, and every engine call takes the same lock, so calls made during setup wait until
 * it ends. Engine callbacks update the speaking and synthesizing flags, record the first-data time
 * for statistics, and fan out to every registered ITTSListener. ttsIsOpen gates play and
 * synthesize, and destory releases the engine.
 */
package com.baidu.duersdk.tts;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.tts.statistics.LogInfoT111;
import com.baidu.duersdk.tts.statistics.TtsStatisticsUtil;
import com.baidu.duersdk.utils.AppLogger;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class TTSImpl implements TTSInterface {

    private static final String TAG = "TTSPlayerManager";
    /**
     * Tag for the timing messages; it has the same value as TAG, so both kinds of message share
     * one log tag.
     */
    private static final String TAG_TIME = "TTSPlayerManager";

    /**
     * add and remove synchronize on this list itself; the dispatch helpers walk it by index from
     * engine callbacks.
     */
    private List<ITTSListener> stateListeners = new ArrayList<ITTSListener>();

    /**
     * Asset names below are copied into mSampleDirPath, and the engine is then pointed at the
     * copies by the same names.
     */
    private static final String SAMPLE_DIR_NAME = "baiduDuerTTS";
    private static final String SPEECH_FEMALE_MODEL_NAME = "bd_etts_speech_female.dat";
    private static final String SPEECH_MALE_MODEL_NAME = "bd_etts_speech_male.dat";
    private static final String TEXT_MODEL_NAME = "bd_etts_text.dat";
    private static final String LICENSE_FILE_NAME = "license-android-etts-dumisdk.dat";
    private static final String ENGLISH_SPEECH_FEMALE_MODEL_NAME = "bd_etts_speech_female_en.dat";
    private static final String ENGLISH_SPEECH_MALE_MODEL_NAME = "bd_etts_speech_male_en.dat";
    private static final String ENGLISH_TEXT_MODEL_NAME = "bd_etts_text_en.dat";
    /**
     * Computed on the first initialEnv call and reused by every later call and by the engine model
     * and license paths.
     */
    private String mSampleDirPath;
    /**
     * Starts true; closeTTS clears it and openTTS sets it, and while it is false play and
     * synthesize return -1 without touching the engine.
     */
    private boolean ttsIsOpen = true;
    private SpeechSynthesizer mSpeechSynthesizer;

    /**
     * Held by the setup thread for the whole setup and by every engine call, so no call sees a
     * half-built engine.
     */
    final Object mLock = new Object();

    /**
     * Assigned by the public initTTS only after every parameter check has passed.
     */
    private InitTTSListener initTTSListener;
    /**
     * Replaced by the public initTTS after validation; the mix-mode and audio-rate helpers read
     * this field rather than a parameter.
     */
    private TTSParam ttsParam;
    /**
     * Both flags are written only by engine callbacks and read by isSpeaking and isSynthesizing.
     */
    private boolean isSpeaking = false;
    private boolean isSynthesizing = false;

    /**
     * Statistics for the current request: play and synthesize reset it and stamp the start time,
     * and the first audio chunk stamps the first-data time.
     */
    LogInfoT111 logInfo = new LogInfoT111();

    public TTSImpl(Context context) {
        AppLogger.w(TAG_TIME, "TTSImpl-1:" + System.currentTimeMillis());
        // The field has no initializer, so at this point it is null and a default TTSParam is
        // always created.
        if(ttsParam == null) {
            ttsParam = new TTSParam();
        }
        // Passes false, so construction only prepares the model files; no engine exists until the
        // public initTTS runs.
        initTTS(context, ttsParam, false);
    }

    /**
     * Runs setup on a new thread and blocks the caller only until that thread has entered mLock,
     * not until setup is finished.
     */
    private void initTTS(final Context context, final TTSParam ttsParam, final boolean isInitEngine) {
        final CountDownLatch countDownLock = new CountDownLatch(1);
        Runnable run = new Runnable() {

            @Override
            public void run() {
                synchronized (mLock) {
                    AppLogger.w(TAG_TIME, "TTSImpl-2-0-initTTS:"
                            + System.currentTimeMillis());
                    // Counting down inside the synchronized block is what makes the caller's
                    // return wait for the lock. If it moved before the block, a play or pause
                    // issued right after could take mLock first and see no engine, or the old one.
                    countDownLock.countDown();
                    // The asset copy is skipped entirely unless the SDK config marks TTS as
                    // offline.
                    if (DuerSDKImpl.getSdkConfig().getIsTTSOffline()) {
                        initialEnv(context);
                    }
                    AppLogger.w(TAG_TIME, "TTSImpl-2-1-initTTS:"
                            + System.currentTimeMillis());
                    // Only the public initTTS passes true; the constructor's setup stops after the
                    // asset copy.
                    if (isInitEngine) {
                        initTTSEngine(context, ttsParam);
                    }
                    AppLogger.w(TAG_TIME, "TTSImpl-3:"
                            + System.currentTimeMillis());
                }
            }

        };

        Thread initThread = new Thread(run);
        initThread.start();

        // 调用线程等待初始化线程拿到锁
        try {
            // On interrupt the caller just logs and returns; the setup thread keeps running and
            // still holds or takes the lock.
            countDownLock.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void initialEnv(Context context) {
        // For example, with storage at /sdcard the directory becomes /sdcard/baiduDuerTTS; after
        // the first call the stored path is reused.
        if (mSampleDirPath == null) {
            String sdcardPath = Environment.getExternalStorageDirectory()
                    .toString();
            mSampleDirPath = sdcardPath + File.separator + SAMPLE_DIR_NAME;
        }
        makeDir(mSampleDirPath);
        // Every copy passes false for isCover, so files already on storage are kept and only
        // missing ones are copied.
        copyFromAssetsToSdcard(false, SPEECH_FEMALE_MODEL_NAME,
                mSampleDirPath + File.separator + SPEECH_FEMALE_MODEL_NAME,
                context);
        copyFromAssetsToSdcard(false, SPEECH_MALE_MODEL_NAME,
                mSampleDirPath + File.separator + SPEECH_MALE_MODEL_NAME,
                context);
        copyFromAssetsToSdcard(false, TEXT_MODEL_NAME,
                mSampleDirPath + File.separator + TEXT_MODEL_NAME, context);
        copyFromAssetsToSdcard(false, LICENSE_FILE_NAME, mSampleDirPath
                + File.separator + LICENSE_FILE_NAME, context);
        // English assets are read from an english subfolder of the assets but written flat into
        // the same directory as the others.
        copyFromAssetsToSdcard(false, "english" + File.separator + ENGLISH_SPEECH_FEMALE_MODEL_NAME,
                mSampleDirPath + File.separator
                        + ENGLISH_SPEECH_FEMALE_MODEL_NAME, context);
        copyFromAssetsToSdcard(false, "english" + File.separator + ENGLISH_SPEECH_MALE_MODEL_NAME,
                mSampleDirPath + File.separator
                        + ENGLISH_SPEECH_MALE_MODEL_NAME, context);
        copyFromAssetsToSdcard(false, "english" + File.separator + ENGLISH_TEXT_MODEL_NAME,
                mSampleDirPath + File.separator + ENGLISH_TEXT_MODEL_NAME,
                context);
    }

    private void makeDir(String dirPath) {
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Copies one asset to dest unless dest already exists and isCover is false. The data goes to
     * dest plus ".temp" first and is renamed onto dest only after the stream is closed, so dest
     * never appears with a partial copy. For example, bd_etts_text.dat is written as
     * bd_etts_text.dat.temp, then renamed.
     */
    private void copyFromAssetsToSdcard(boolean isCover, String source,
                                        String dest, Context context) {
        File file = new File(dest);
        if (isCover || (!isCover && !file.exists())) {
            InputStream is = null;
            FileOutputStream fos = null;
            String tmpPath = dest + ".temp";
            try {
                is = DuerSDKImpl.getRes().getAssets(context).open(source);
                fos = new FileOutputStream(tmpPath);
                byte[] buffer = new byte[1024];
                int size = 0;
                // read returns -1 at end of stream; a zero-byte read writes nothing and the loop
                // continues.
                while ((size = is.read(buffer, 0, 1024)) >= 0) {
                    fos.write(buffer, 0, size);
                }
            } catch (FileNotFoundException e) {
                // 资源不存在时忽略
            } catch (IOException e) {

                e.printStackTrace();
                // A partial copy is not renamed onto dest, so the next start copies again.
                new File(tmpPath).delete();
            } finally {
                // fos is null when the asset could not be opened or the temp file could not be
                // created, so no rename is tried and dest stays absent.
                if (null != fos) {
                    try {
                        fos.close();
                        // The rename happens only after close, so buffered bytes have been flushed
                        // to the temp file.
                        File tmpFile = new File(tmpPath);
                        // After an IOException the temp file was already deleted, so this check
                        // fails and no rename happens.
                        if (tmpFile.isFile() && tmpFile.exists()) {
                            tmpFile.renameTo(file);
                        }
                    } catch (IOException e) {

                        e.printStackTrace();
                    }
                }
                try {
                    if (null != is) {
                        is.close();
                    }
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs only on the setup thread while holding mLock. It replaces any existing engine, installs
     * the callback listener, sets models, credentials, voice and audio parameters, starts the
     * engine in MIX mode and loads the English models.
     */
    private void initTTSEngine(Context context, TTSParam ttsParam) {
        AppLogger.w(TAG_TIME, "initTTSEngine-1:" + System.currentTimeMillis());
        // On a second public initTTS the previous engine is paused, stopped and released before
        // the instance is fetched again, so the new parameters start from a fresh engine.
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.pause();
            mSpeechSynthesizer.stop();
            mSpeechSynthesizer.release();
            mSpeechSynthesizer = null;
        }
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(context);
        // Each callback sets or clears the matching flag and forwards to the private dispatch
        // helper of the same name.
        mSpeechSynthesizer
                .setSpeechSynthesizerListener(new SpeechSynthesizerListener() {

                    @Override
                    public void onSynthesizeStart(String utteranceId) {
                        AppLogger.w(TAG, "onSynthesizeStart: " + System.currentTimeMillis());
                        TTSImpl.this.synthesizeStart(utteranceId);

                        AppLogger.w(TAG_TIME, "tts start syc" + System.currentTimeMillis());

                        isSynthesizing = true;

                    }

                    @Override
                    public void onSynthesizeFinish(String utteranceId) {
                        AppLogger.w(TAG, "onSynthesizeFinish:");
                        TTSImpl.this.synthesizeFinish(utteranceId);

                        isSynthesizing = false;

                        AppLogger.w(TAG_TIME, "tts finish syc" + System.currentTimeMillis());
                    }

                    @Override
                    public void onSynthesizeDataArrived(String utteranceId,
                                                        byte[] audioData, int progress) {
                        AppLogger.w(TAG, "onSynthesizeDataArrived:" + utteranceId + " "
                                + audioData.length + " " + progress + " " + System.currentTimeMillis());

                        // Only a chunk that arrives while the first-data time is still zero
                        // records it and uploads the log, so later chunks of the same request do
                        // not upload again.
                        if( logInfo.getTtsFirstDataTime() == 0 ) {
                            logInfo.setTtsFirstDataTime(System.currentTimeMillis());
                            TtsStatisticsUtil.uploadLog111(context, logInfo);
                        }
                        TTSImpl.this.synthesizeDataArrived(utteranceId, audioData, progress);

                    }

                    @Override
                    public void onSpeechStart(String utteranceId) {
                        AppLogger.w(TAG, "onSpeechStart:" + utteranceId);
                        TTSImpl.this.speechStart(utteranceId);

                        isSpeaking = true;

                        AppLogger.w(TAG_TIME, "tts start speech" + System.currentTimeMillis());
                    }

                    @Override
                    public void onSpeechProgressChanged(String utteranceId, int progress) {
                        AppLogger.w(TAG, "onSpeechProgressChanged: utteranceId=" + utteranceId
                                + " progress=" + progress);
                        TTSImpl.this.speechProgressChanged(utteranceId, progress);
                    }

                    @Override
                    public void onSpeechFinish(String utteranceId) {
                        AppLogger.w(TAG, "onSpeechFinish:" + utteranceId);

                        // The flag is cleared before listeners are told, so a listener calling
                        // isSpeaking from onSpeechFinish gets false.
                        isSpeaking = false;
                        TTSImpl.this.speechFinish(utteranceId);

                        AppLogger.w(TAG_TIME, "tts finish speech" + System.currentTimeMillis());
                    }

                    @Override
                    public void onError(String utteranceId, SpeechError speechError) {
                        // An error also clears the speaking flag before listeners hear of it.
                        isSpeaking = false;
                        TTSImpl.this.error(utteranceId, speechError);
                        AppLogger.w(TAG, "onError:" + utteranceId + " "
                                + speechError);
                    }
                });
        // 文本模型文件路径
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE,
                mSampleDirPath + File.separator + TEXT_MODEL_NAME);
        // 声学模型文件路径
        mSpeechSynthesizer.setParam(
                SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, mSampleDirPath
                        + File.separator + SPEECH_FEMALE_MODEL_NAME);

        // 鉴权信息：参数不全时使用默认值
        if (DuerSDKImpl.getSdkConfig().getIsTTSOffline()) {
            // Credentials are applied only in offline config. If any one of the three values is
            // empty, all three are replaced by the fixed defaults below, so a partial set is never
            // passed to the engine.
            if (TextUtils.isEmpty(ttsParam.getAppId())
                    || TextUtils.isEmpty(ttsParam.getApikey())
                    || TextUtils.isEmpty(ttsParam.getSecretkey())) {
                mSpeechSynthesizer.setAppId("YOUR_APP_ID");
                mSpeechSynthesizer.setApiKey("YOUR_API_KEY", "YOUR_SECRET_KEY");
            } else {
                mSpeechSynthesizer.setAppId(ttsParam.getAppId());
                mSpeechSynthesizer.setApiKey(ttsParam.getApikey(),
                        ttsParam.getSecretkey());
            }
        }
        // The license file path is set only when the parameters ask for pure offline use.
        if (ttsParam.isPureOffline()) {
            // 授权文件所在路径
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_LICENCE_FILE,
                    mSampleDirPath + File.separator + LICENSE_FILE_NAME);
        }

        // 产品ID
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PRODUCT_ID, "132");
        // 发音人
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, ttsParam.speeaker + "");

        // 音调
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, ttsParam.pitch + "");

        // 语速
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, ttsParam.speed + "");

        // 音量
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, ttsParam.volume + "");

        // 设置在线引擎的音频压缩格式
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE,
                SpeechSynthesizer.AUDIO_BITRATE_AMR_15K85);
        // 开启xml标记
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_OPEN_XML, "1");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_CUSTOM_SYNTH, "1");

        // 设置播放器音频流类型
        mSpeechSynthesizer.setAudioStreamType(ttsParam.getAudioStreamType());

        // 设置混合策略
        setTTSEngineMixMode();

        // Overrides the AMR 15.85K rate set above whenever the audio rate code matches a case; any
        // other code keeps that earlier setting.
        setTTSEngineAudioRate();

        // 初始化TTS引擎
        mSpeechSynthesizer.initTts(TtsMode.MIX);
        AppLogger.w(TAG, "path:" + mSampleDirPath + File.separator
                + ENGLISH_TEXT_MODEL_NAME + " AUDIO_BITRATE_AMR_6K6:"
                + SpeechSynthesizer.AUDIO_BITRATE_AMR_6K6);
        // Loads the English text model with the female English voice; the result code is only
        // logged.
        int result = mSpeechSynthesizer.loadEnglishModel(mSampleDirPath
                        + File.separator + ENGLISH_TEXT_MODEL_NAME, mSampleDirPath
                        + File.separator + ENGLISH_SPEECH_FEMALE_MODEL_NAME);
        AppLogger.w(TAG_TIME, "initTTSEngine-2:" + System.currentTimeMillis());
        AppLogger.w(TAG, "loadEnglishModel：" + result);

    }

    /**
     *  设置在线引擎音频压缩
     */
    private void setTTSEngineAudioRate() {
        // Maps the TTSParam code to the matching engine constant, one case per format; a code with
        // no case sets nothing here.
        switch (ttsParam.getAudioRate()) {
            case TTSParam.AUDIO_BITRATE_BV_16K:
                //16K BV格式
                mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE,
                        SpeechSynthesizer.AUDIO_BITRATE_BV_16K);
                break;

            case TTSParam.AUDIO_BITRATE_AMR_6K6:
                //6.6K的amr格式
                mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE,
                        SpeechSynthesizer.AUDIO_BITRATE_AMR_6K6);
                break;

            case TTSParam.AUDIO_BITRATE_AMR_8K85:
                //8.85K的amr格式
                mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE,
                        SpeechSynthesizer.AUDIO_BITRATE_AMR_8K85);
                break;

            case TTSParam.AUDIO_BITRATE_AMR_12K65:
                //12.65K的amr格式
                mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE,
                        SpeechSynthesizer.AUDIO_BITRATE_AMR_12K65);
                break;

            case TTSParam.AUDIO_BITRATE_AMR_14K25:
                //14.25K的amr格式
                mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE,
                        SpeechSynthesizer.AUDIO_BITRATE_AMR_14K25);
                break;

            case TTSParam.AUDIO_BITRATE_AMR_15K85:
                //15.85K的amr格式
                mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE,
                        SpeechSynthesizer.AUDIO_BITRATE_AMR_15K85);
                break;

            case TTSParam.AUDIO_BITRATE_AMR_18K25:
                //18.25K的amr格式
                mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE,
                        SpeechSynthesizer.AUDIO_BITRATE_AMR_18K25);
                break;

            case TTSParam.AUDIO_BITRATE_AMR_19K85:
                //19.85K的amr格式
                mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE,
                        SpeechSynthesizer.AUDIO_BITRATE_AMR_19K85);
                break;

            case TTSParam.AUDIO_BITRATE_AMR_23K05:
                //23.05K的amr格式
                mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE,
                        SpeechSynthesizer.AUDIO_BITRATE_AMR_23K05);
                break;

            case TTSParam.AUDIO_BITRATE_AMR_23K85:
                //23.85K的amr格式
                mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE,
                        SpeechSynthesizer.AUDIO_BITRATE_AMR_23K85);
                break;

            case TTSParam.AUDIO_BITRATE_OPUS_8K:
                mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE,
                        SpeechSynthesizer.AUDIO_BITRATE_OPUS_8K);
                break;

            case TTSParam.AUDIO_BITRATE_OPUS_16K:
                mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE,
                        SpeechSynthesizer.AUDIO_BITRATE_OPUS_16K);
                break;

            case TTSParam.AUDIO_BITRATE_OPUS_18K:
                mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE,
                        SpeechSynthesizer.AUDIO_BITRATE_OPUS_18K);
                break;

            case TTSParam.AUDIO_BITRATE_OPUS_20K:
                mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE,
                        SpeechSynthesizer.AUDIO_BITRATE_OPUS_20K);
                break;

            case TTSParam.AUDIO_BITRATE_OPUS_24K:
                mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE,
                        SpeechSynthesizer.AUDIO_BITRATE_OPUS_24K);
                break;

            case TTSParam.AUDIO_BITRATE_OPUS_32K:
                mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE,
                        SpeechSynthesizer.AUDIO_BITRATE_OPUS_32K);
                break;
        }
    }

    /**
     * 根据 mixmode 设置混合策略：
     * 0 MIX_MODE_DEFAULT，1 MIX_MODE_HIGH_SPEED_NETWORK，
     * 2 MIX_MODE_HIGH_SPEED_SYNTHESIZE，3 MIX_MODE_HIGH_SPEED_SYNTHESIZE_WIFI
     */
    private void setTTSEngineMixMode() {
        // Compares against the TTSParam constants one by one; the public initTTS has already
        // rejected mixmode values below 0 or above 3.
        if (TTSParam.MIX_MODE_DEFAULT == ttsParam.mixmode) {
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE,
                    SpeechSynthesizer.MIX_MODE_DEFAULT);
        } else if (TTSParam.MIX_MODE_HIGH_SPEED_NETWORK == ttsParam.mixmode) {
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE,
                    SpeechSynthesizer.MIX_MODE_HIGH_SPEED_NETWORK);
        } else if (TTSParam.MIX_MODE_HIGH_SPEED_SYNTHESIZE == ttsParam.mixmode) {
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE,
                    SpeechSynthesizer.MIX_MODE_HIGH_SPEED_SYNTHESIZE);
        } else if (TTSParam.MIX_MODE_HIGH_SPEED_SYNTHESIZE_WIFI == ttsParam.mixmode) {
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE,
                    SpeechSynthesizer.MIX_MODE_HIGH_SPEED_SYNTHESIZE_WIFI);
        } else {
            // other values fall back to MIX_MODE_HIGH_SPEED_SYNTHESIZE_WIFI
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE,
                    SpeechSynthesizer.MIX_MODE_HIGH_SPEED_SYNTHESIZE_WIFI);
        }

    }

    /**
     * Checks run in a fixed order and the first failure is reported with codes 1 to 6. For
     * example, volume 10 gives onInitResult(1, ...) and false, and speed is not checked at all. A
     * null param or listener returns false without any callback. On success it returns true once
     * the setup thread holds mLock, before the engine is ready.
     */
    @Override
    public boolean initTTS(Context context, TTSParam ttsParam,
                           InitTTSListener initTTSListener) {
        if (ttsParam == null || initTTSListener == null) {
            return false;
        }

        if (ttsParam.volume < 0 || ttsParam.volume > 9) {
            initTTSListener.onInitResult(1, "volume 取值范围 (volume>=0 && volume<=9)");
            return false;
        }
        if (ttsParam.speed < 0 || ttsParam.speed > 9) {
            initTTSListener.onInitResult(2, "speed 取值范围 (speed>=0 && speed<=9)");
            return false;
        }
        if (ttsParam.pitch < 0 || ttsParam.pitch > 9) {
            initTTSListener.onInitResult(3, "pitch 取值范围 (pitch>=0 && pitch<=9)");
            return false;
        }
        if (ttsParam.speeaker < 0 || ttsParam.speeaker > 4) {
            initTTSListener.onInitResult(4, "speeaker 取值范围 (speeaker>=0 && speeaker<=4)");
            return false;
        }
        if (ttsParam.mixmode < 0
                || ttsParam.mixmode > 3) {
            initTTSListener
                    .onInitResult(
                            5,
                            "mixmode 取值范围 (MIX_MODE_DEFAULT,MIX_MODE_HIGH_SPEED_NETWORK,MIX_MODE_HIGH_SPEED_SYNTHESIZE_WIFI,MIX_MODE_HIGH_SPEED_SYNTHESIZE)");
            return false;
        }

        if (ttsParam.audioRate < 0
                || ttsParam.audioRate > 16) {
            initTTSListener.onInitResult(6, "audioRate 取值范围 (audioRate>=0 && audioRate<= 16)");
            return false;
        }
        // The field is assigned before setup starts, because the mix-mode and audio-rate helpers
        // read the field rather than the argument.
        this.ttsParam = ttsParam;
        this.initTTSListener = initTTSListener;

        initTTS(context, this.ttsParam,true);

        return true;
    }

    /**
     * Null is ignored but duplicates are not, so a listener added twice gets every event twice.
     */
    private void addTTSPlayStateListener(ITTSListener listener) {
        synchronized (stateListeners) {
            if (listener != null){
                stateListeners.add(listener);
            }
        }
    }

    private void removeTTSPlayStateListener(ITTSListener listener) {
        synchronized (stateListeners) {
            // List.remove drops only the first matching entry, so a listener added twice must be
            // removed twice.
            stateListeners.remove(listener);
        }
    }

    @Override
    public int openTTS() {
        AppLogger.w(TAG, "openTTS:");

        // Only reopens the gate for play and synthesize; the engine is not touched and the result
        // is always 0.
        ttsIsOpen = true;
        return 0;
    }

    @Override
    public int closeTTS() {
        AppLogger.w(TAG, "closeTTS:");
        // Playback is stopped through reset before the gate closes; the result is reset's, which
        // is -1 when there is no engine.
        int result = reset();
        ttsIsOpen = false;
        return result;
    }

    @Override
    public int pause() {
        AppLogger.w(TAG, "pause:");
        int result;
        synchronized (mLock) {
            // Returns -1 with no engine, otherwise the engine's own code. Taking mLock makes this
            // wait behind any running setup.
            result = mSpeechSynthesizer != null ? mSpeechSynthesizer.pause() : -1;
            AppLogger.w(TAG, "pause:" + "result=" + result);
        }

        return result;
    }

    @Override
    public int resume() {
        int result;
        synchronized (mLock) {
            result = mSpeechSynthesizer != null ? mSpeechSynthesizer.resume() : -1;
            AppLogger.w(TAG, "resume:" + "result=" + result);
        }
        return result;

    }

    @Override
    public int stop() {
        AppLogger.w(TAG, "stop:");
        int result;
        synchronized (mLock) {
            result = mSpeechSynthesizer != null ? mSpeechSynthesizer.stop() : -1;
            AppLogger.w(TAG, "stop:" + "result=" + result);
        }
        return result;
    }

    @Override
    public int reset() {
        AppLogger.w(TAG, "reset:");
        int result;
        synchronized (mLock) {
            // Stops the engine the same way stop does; the engine is neither released nor rebuilt.
            result = mSpeechSynthesizer != null ? mSpeechSynthesizer.stop() : -1;
            AppLogger.w(TAG, "reset:" + "result=" + result);
        }
        return result;
    }

    @Override
    public int play(String playTxt) {
        return play(playTxt, null);
    }

    @Override
    public int play(String playTxt, String utteranceId) {
        AppLogger.w(TAG, "play:" + playTxt+ " ttsIsOpen:" + ttsIsOpen);
        int result = 0;
        // When closed, the call returns -1 right away without taking the lock or touching the
        // statistics.
        if( ttsIsOpen ) {
            synchronized (mLock){
                AppLogger.w(TAG, "play mLock play");
                // Each request starts a fresh statistics record, so the first-data upload can
                // happen once per request.
                logInfo.reSetInfo();
                logInfo.setTtsStartTime(System.currentTimeMillis());
                // Non-empty text is spoken with the utteranceId. Empty or null text goes to
                // speak(playTxt) without an id. Without an engine the result is -1.
                if (mSpeechSynthesizer == null) {
                    result = -1;
                } else if (!TextUtils.isEmpty(playTxt)) {
                    result = mSpeechSynthesizer.speak(playTxt, utteranceId);
                } else{
                    result = mSpeechSynthesizer.speak(playTxt);
                }
            }
        } else {
            return -1;
        }
        return result;
    }

    @Override
    public int synthesize(String synthesizeTxt) {
        return synthesize(synthesizeTxt, null);
    }

    @Override
    public int synthesize(final String synthesizeTxt, final String utteranceId) {
        AppLogger.w(TAG, "play:" + synthesizeTxt+ " ttsIsOpen:" + ttsIsOpen);
        int result = 0;
        // Same gate and statistics reset as play.
        if( ttsIsOpen ) {
            synchronized (mLock){
                AppLogger.w(TAG, "play mLock synthesize");
                logInfo.reSetInfo();
                logInfo.setTtsStartTime(System.currentTimeMillis());
                // Unlike play, this branches on the utteranceId: a null or empty id uses the
                // single-argument synthesize. Without an engine the result is -1.
                if (mSpeechSynthesizer == null) {
                    result = -1;
                } else if (!TextUtils.isEmpty(utteranceId)) {
                    result = mSpeechSynthesizer.synthesize(synthesizeTxt, utteranceId);
                } else{
                    result = mSpeechSynthesizer.synthesize(synthesizeTxt);
                }
            }
        } else {
            return -1;
        }
        return result;
    }

    @Override
    public boolean isSynthesizing() {
        boolean result = false;

        // Reads the flag without the lock; with no engine it reports false whatever the flag
        // holds.
        if (mSpeechSynthesizer == null) {
            result = false;
        } else if( isSynthesizing ) {
            result = true;
        } else {
            result = false;
        }

        AppLogger.w(TAG, "isSynthesizing="
                + result);
        return result;
    }

    @Override
    public boolean isSpeaking() {
        boolean result = false;

        // With no engine this reports false even if the flag was left set.
        if (mSpeechSynthesizer == null) {
            result = false;
        } else if( isSpeaking ) {
            result = true;
        } else {
            result = false;
        }

        AppLogger.w(TAG, "isSpeaking="
                + result);
        return result;
    }

    @Override
    public void destory() {
        // Listeners are dropped before the engine is released. Afterwards the engine calls return
        // -1 until the public initTTS builds a new one.
        stateListeners.clear();
        synchronized (mLock) {
            if (mSpeechSynthesizer != null) {
                mSpeechSynthesizer.release();
            }
            mSpeechSynthesizer = null;
        }


    }

    @Override
    public boolean isAvailable() {
        // Always reports true, whether or not an engine exists.
        return true;
    }


    /**
     * 开始合成
     */
    private void synthesizeStart(String utteranceId) {
        AppLogger.w(TAG, "synthesizeStart: " + "utteranceId=" + utteranceId);
        // Each dispatch helper walks the list by index in insertion order, calling one method on
        // each listener.
        for (int i = 0; i < stateListeners.size(); i++) {
            stateListeners.get(i).onSynthesizeStart(utteranceId);
        }
    }

    /**
     * 合成正在进行时
     *
     * @param audioData 音频的二进制数据
     * @param progress  合成进度
     */
    private void synthesizeDataArrived(String utteranceId, byte[] audioData, int progress) {
        AppLogger.w(TAG, "synthesizeDataArrived: utteranceId="
                + utteranceId + " progress=" + progress);
        for (int i = 0; i < stateListeners.size(); i++) {
            stateListeners.get(i).onSynthesizeDataArrived(utteranceId, audioData, progress);
        }
    }

    /**
     * 合成结束时
     */
    private void synthesizeFinish(String utteranceId) {
        AppLogger.w(TAG, "synthesizeFinish: " + "utteranceId="
                + utteranceId);
        for (int i = 0; i < stateListeners.size(); i++) {
            stateListeners.get(i).onSynthesizeFinish(utteranceId);
        }
    }

    /**
     * 播放开始时
     */
    private void speechStart(String utteranceId) {
        AppLogger.w(TAG, "speechStart: " + "utteranceId="
                + utteranceId);
        for (int i = 0; i < stateListeners.size(); i++) {
            stateListeners.get(i).onSpeechStart(utteranceId);
        }
    }

    /**
     * 播放正在进行时
     *
     * @param progress 播放进度
     */
    private void speechProgressChanged(String utteranceId, int progress) {
        AppLogger.w(TAG, "onSpeechProgressChanged: utteranceId="
                + utteranceId + " progress=" + progress);
        for (int i = 0; i < stateListeners.size(); i++) {
            stateListeners.get(i).onSpeechProgressChanged(utteranceId, progress);
        }
    }

    /**
     * 播放结束时
     */
    private void speechFinish(String utteranceId) {
        AppLogger.w(TAG, "speechFinish: " + "utteranceId="
                + utteranceId);
        for (int i = 0; i < stateListeners.size(); i++) {
            stateListeners.get(i).onSpeechFinish(utteranceId);
        }
    }


    /**
     * 合成或者播放出错
     *
     * @param error 错误的描述信息
     */
    private void error(String utteranceId, SpeechError error) {
        AppLogger.w(TAG, "error: utteranceId="
                + utteranceId + " error=" + (error == null ? "null" : error.toString()));
        for (int i = 0; i < stateListeners.size(); i++) {
            // Each listener gets its own TtsError; when the engine passes a null error, the object
            // keeps its default field values.
            TtsError ttsError = new TtsError();
            if (error != null) {
                ttsError.code = error.code;
                ttsError.description = error.description;
            }
            stateListeners.get(i).onError(utteranceId, ttsError);
        }
    }

    @Override
    public void addTTSStateListener(ITTSListener ttsListener) {
        // The public add and remove delegate to the private helpers, which do the null check and
        // the locking.
        addTTSPlayStateListener(ttsListener);
    }

    @Override
    public void removeTTSStateListener(ITTSListener ttsListener) {
        removeTTSPlayStateListener(ttsListener);
    }
}
