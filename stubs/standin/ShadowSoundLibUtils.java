// Stand-in for the native voice engine (FMOD and libvoiceMaster) behind SoundLibUtils' native
// methods, as a Robolectric shadow (registered in robolectric.properties). It has a microphone and
// a speaker: the microphone is the 16-bit PCM WAV file that the system property
// "standin.microphone" names, read at real-time pace (silence without one); the speaker writes what
// it plays to the WAV file that "standin.speaker" names, if set. Effects: the higher and lower
// voices resample, MODE_BACK reverses, every other mode passes the audio through.
package standin;

import android.content.Context;

import com.syvavik.voicechanger.units.SoundLibUtils;

import org.fmod.FMOD;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

@Implements(SoundLibUtils.class)
public class ShadowSoundLibUtils {

    private static final String ASSET_PREFIX = "file:///android_asset/";
    private static final int SILENCE_RATE = 16000;
    private static final Object lock = new Object();

    private static volatile boolean recording;
    private static volatile boolean playing;
    private static Thread recorder;

    /**
     * The native libraries are the engine this shadow stands in for: nothing to load.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static void startRecord(final String path) {
        synchronized (lock) {
            if (recording) {
                return;
            }
            recording = true;
            final long start = System.currentTimeMillis();
            recorder = new Thread(new Runnable() {
                @Override
                public void run() {
                    record(path, start);
                }
            }, "stand-in microphone");
            recorder.start();
        }
    }

    @Implementation
    protected static boolean isRecording() {
        return recording;
    }

    @Implementation
    protected static void stopRecord() {
        Thread thread;
        synchronized (lock) {
            recording = false;
            thread = recorder;
            recorder = null;
        }
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Writes the effect of the given mode on the source into the target. 0 when written, -1 when
     * the source can't be read or the target written.
     */
    @Implementation
    protected static int transformToDisk(String source, String target, int mode) {
        try {
            apply(read(source), mode).write(new File(target));
            return 0;
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    /**
     * Plays the effect of the given mode on the source through the speaker, for the clip's length
     * or until stopPlay.
     */
    @Implementation
    protected static void transform(String path, int mode) {
        Wav wav;
        try {
            wav = apply(read(path), mode);
        } catch (IOException | RuntimeException e) {
            return;
        }
        playing = true;
        long end = System.currentTimeMillis() + wav.durationMillis();
        while (playing && System.currentTimeMillis() < end) {
            sleep(10);
        }
        long left = Math.max(0, end - System.currentTimeMillis());
        playing = false;
        String speaker = System.getProperty("standin.speaker");
        if (speaker != null) {
            int samples = (int) Math.max(0, wav.samples.length - left * wav.sampleRate / 1000 * wav.channels);
            try {
                new Wav(wav.sampleRate, wav.channels, Arrays.copyOf(wav.samples, samples)).write(new File(speaker));
            } catch (IOException e) {
                // a speaker that can't be written plays nothing
            }
        }
    }

    @Implementation
    protected static void stopPlay() {
        playing = false;
    }

    /**
     * Stops the engine, for a host that runs the app again in the same process.
     */
    public static void reset() {
        stopRecord();
        stopPlay();
    }

    /**
     * Records from the given start (when startRecord was called) until stopRecord.
     */
    private static void record(String path, long start) {
        Wav microphone = null;
        String source = System.getProperty("standin.microphone");
        if (source != null) {
            try {
                microphone = Wav.read(new File(source));
            } catch (IOException e) {
                microphone = null;
            }
        }
        int rate = microphone == null ? SILENCE_RATE : microphone.sampleRate;
        int channels = microphone == null ? 1 : microphone.channels;
        while (recording) {
            sleep(20);
        }
        long elapsed = System.currentTimeMillis() - start;
        short[] samples = new short[(int) (elapsed * rate / 1000) * channels];
        if (microphone != null) {
            System.arraycopy(microphone.samples, 0, samples, 0, Math.min(samples.length, microphone.samples.length));
        }
        try {
            new Wav(rate, channels, samples).write(new File(path));
        } catch (IOException e) {
            // nowhere to record to: the recording is lost, as with a full disk
        }
    }

    private static Wav read(String path) throws IOException {
        if (path.startsWith(ASSET_PREFIX)) {
            Context context = FMOD.getContext();
            try (InputStream in = context.getAssets().open(path.substring(ASSET_PREFIX.length()))) {
                return Wav.read(in);
            }
        }
        return Wav.read(new File(path));
    }

    static Wav apply(Wav wav, int mode) {
        switch (mode) {
            case SoundLibUtils.MODE_LUOLI:
                return resample(wav, 1.5);
            case SoundLibUtils.MODE_GAOGUAI:
                return resample(wav, 1.8);
            case SoundLibUtils.MODE_XHR:
                return resample(wav, 1.6);
            case SoundLibUtils.MODE_HE:
                return resample(wav, 2.0);
            case SoundLibUtils.MODE_DASHU:
                return resample(wav, 0.75);
            case SoundLibUtils.MODE_BATMAN:
                return resample(wav, 0.7);
            case SoundLibUtils.MODE_PADDEDCELL:
                return resample(wav, 0.65);
            case SoundLibUtils.MODE_DYING_MONSTER:
                return resample(wav, 0.55);
            case SoundLibUtils.MODE_BACK:
                return reverse(wav);
            default:
                return wav;
        }
    }

    /**
     * Plays the frames faster (factor above 1: a higher, shorter voice) or slower, with linear
     * interpolation between neighbouring frames.
     */
    private static Wav resample(Wav wav, double factor) {
        int channels = wav.channels;
        int frames = wav.samples.length / channels;
        int outFrames = (int) (frames / factor);
        short[] out = new short[outFrames * channels];
        for (int i = 0; i < outFrames; i++) {
            double at = i * factor;
            int a = (int) at;
            int b = Math.min(a + 1, frames - 1);
            double t = at - a;
            for (int c = 0; c < channels; c++) {
                out[i * channels + c] = (short) Math.round(wav.samples[a * channels + c] * (1 - t) + wav.samples[b * channels + c] * t);
            }
        }
        return new Wav(wav.sampleRate, channels, out);
    }

    private static Wav reverse(Wav wav) {
        int channels = wav.channels;
        int frames = wav.samples.length / channels;
        short[] out = new short[wav.samples.length];
        for (int i = 0; i < frames; i++) {
            System.arraycopy(wav.samples, (frames - 1 - i) * channels, out, i * channels, channels);
        }
        return new Wav(wav.sampleRate, channels, out);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
