// Replaces the speech engine's EventManager, a device and cloud service that is not rebuilt here:
// a plain stand-in. It reads the audio it is pointed at and reports the engine's life-cycle events,
// but recognizes nothing. Tests hand it events through dispatch and read the commands in sent.
package com.baidu.speech;

import com.baidu.speech.asr.SpeechConstant;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * One engine. "asr.start" and "wp.start" each start a session on a thread of its own; a new start
 * cancels the session of the same kind still running and waits for it to end before reporting.
 * Other commands are recorded and otherwise ignored.
 */
public class EventManager {

    private static final int READ_BUFFER_SIZE = 8192;
    /** Error code reported when the audio source cannot be opened or read. */
    private static final int ERROR_AUDIO = 3;

    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Every command sent to this engine, oldest first, each as {name, params}.
     */
    public final List<String[]> sent = new CopyOnWriteArrayList<>();

    private Session asrSession;
    private Session wakeSession;

    EventManager() {
    }

    public void registerListener(EventListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void send(String name, String params, byte[] data, int offset, int length) {
        sent.add(new String[]{name, params});
        synchronized (this) {
            if (SpeechConstant.ASR_START.equals(name)) {
                asrSession = new Session(false, params, asrSession);
                asrSession.start();
            } else if (SpeechConstant.ASR_STOP.equals(name)) {
                if (asrSession != null) {
                    asrSession.end(false);
                }
            } else if (SpeechConstant.ASR_CANCEL.equals(name)) {
                if (asrSession != null) {
                    asrSession.end(true);
                }
            } else if (SpeechConstant.WAKEUP_START.equals(name)) {
                wakeSession = new Session(true, params, wakeSession);
                wakeSession.start();
            } else if (SpeechConstant.WAKEUP_STOP.equals(name)) {
                if (wakeSession != null) {
                    wakeSession.end(false);
                }
            }
        }
    }

    /**
     * Hands an event to every listener registered now, on the calling thread.
     */
    public void dispatch(String name, String params, byte[] data, int offset, int length) {
        for (EventListener listener : listeners) {
            listener.onEvent(name, params, data, offset, length);
        }
    }

    /**
     * Opens "#package.Class.method()" by calling that static method, anything else as a file path.
     */
    static InputStream openInfile(String infile) throws Exception {
        if (infile.startsWith("#")) {
            String spec = infile.substring(1);
            if (spec.endsWith("()")) {
                spec = spec.substring(0, spec.length() - 2);
            }
            int dot = spec.lastIndexOf('.');
            Class<?> owner = Class.forName(spec.substring(0, dot));
            Method method = owner.getMethod(spec.substring(dot + 1));
            return (InputStream) method.invoke(null);
        }
        return new FileInputStream(infile);
    }

    /**
     * The volume of 16-bit little-endian PCM: the RMS of the samples, and that as a percent of
     * full scale.
     */
    static String volumeParams(byte[] pcm, int length) {
        int samples = length / 2;
        double sum = 0;
        for (int i = 0; i < samples; i++) {
            short sample = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
            sum += (double) sample * sample;
        }
        int rms = samples == 0 ? 0 : (int) Math.sqrt(sum / samples);
        int percent = Math.min(100, rms * 100 / Short.MAX_VALUE);
        return "{\"volume-percent\":" + percent + ",\"volume\":" + rms + "}";
    }

    /**
     * One recognition or wake-up run: opens the infile (none means no audio, so it waits for the
     * stop), reads it to its end or until stopped, and reports the events of its kind.
     */
    private class Session extends Thread {
        private final boolean wake;
        private final String params;
        private final Session previous;
        private final CountDownLatch ended = new CountDownLatch(1);
        private volatile boolean stopped;
        private volatile boolean cancelled;
        private volatile InputStream source;

        Session(boolean wake, String params, Session previous) {
            super(wake ? "wp-session" : "asr-session");
            this.wake = wake;
            this.params = params;
            this.previous = previous;
            setDaemon(true);
            if (previous != null) {
                previous.end(true);
            }
        }

        /**
         * Stops reading; closing the source releases a read that is waiting for data.
         */
        void end(boolean cancel) {
            if (cancel) {
                cancelled = true;
            }
            stopped = true;
            ended.countDown();
            close(source);
        }

        @Override
        public void run() {
            try {
                if (previous != null) {
                    previous.join();
                }
                JSONObject json = new JSONObject(params == null ? "{}" : params);
                String infile = json.optString(SpeechConstant.IN_FILE, null);
                if (infile != null) {
                    InputStream in = openInfile(infile);
                    if (in == null) {
                        throw new IOException("no audio from " + infile);
                    }
                    source = in;
                }
            } catch (Exception e) {
                failed(e);
                return;
            }

            if (wake) {
                dispatch(SpeechConstant.CALLBACK_EVENT_WAKEUP_ENTER, null, null, 0, 0);
            } else {
                dispatch(SpeechConstant.CALLBACK_EVENT_ASR_READY, null, null, 0, 0);
                dispatch(SpeechConstant.CALLBACK_EVENT_ASR_BEGIN, null, null, 0, 0);
            }

            InputStream in = source;
            try {
                if (in == null) {
                    // With no infile the stub reads no audio at all, unlike the real engine, which
                    // records from the microphone in that case.
                    ended.await();
                } else {
                    byte[] buffer = new byte[READ_BUFFER_SIZE];
                    int read;
                    while (!stopped && (read = in.read(buffer, 0, buffer.length)) >= 0) {
                        if (read > 0 && !wake && !stopped) {
                            dispatch(SpeechConstant.CALLBACK_EVENT_ASR_VOLUME,
                                    volumeParams(buffer, read), null, 0, 0);
                        }
                    }
                }
            } catch (Exception e) {
                if (!stopped) {
                    close(in);
                    failed(e);
                    return;
                }
            }
            close(in);

            // A wake-up session never reports a detected wake word, unlike the real engine, which
            // sends an event when it hears one.
            if (wake) {
                dispatch(SpeechConstant.CALLBACK_EVENT_WAKEUP_EXIT, null, null, 0, 0);
                return;
            }
            if (!cancelled) {
                // asr.finish carries only error 0 and no text, and no asr.partial event ever comes
                // before it, unlike the real engine, which reports the recognized text in
                // asr.partial events.
                dispatch(SpeechConstant.CALLBACK_EVENT_ASR_END, null, null, 0, 0);
                dispatch(SpeechConstant.CALLBACK_EVENT_ASR_FINISH, "{\"error\":0}", null, 0, 0);
            }
            dispatch(SpeechConstant.CALLBACK_EVENT_ASR_EXIT, null, null, 0, 0);
        }

        /**
         * A recognition reports the error in asr.finish and then exits; a wake-up exits with it.
         */
        private void failed(Exception e) {
            String error = JSONObject.quote(String.valueOf(e));
            String errorParams = "{\"error\":" + ERROR_AUDIO + ",\"desc\":" + error + "}";
            if (wake) {
                dispatch(SpeechConstant.CALLBACK_EVENT_WAKEUP_EXIT, errorParams, null, 0, 0);
            } else {
                if (!cancelled) {
                    dispatch(SpeechConstant.CALLBACK_EVENT_ASR_FINISH, errorParams, null, 0, 0);
                }
                dispatch(SpeechConstant.CALLBACK_EVENT_ASR_EXIT, null, null, 0, 0);
            }
        }

        private void close(InputStream in) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
