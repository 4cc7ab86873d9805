// Part of the stand-ins for the audio engine and the media player: reads and writes 16-bit PCM
// WAV files.
package standin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

public final class Wav {

    public final int sampleRate;
    public final int channels;
    /**
     * Interleaved 16-bit samples.
     */
    public final short[] samples;

    public Wav(int sampleRate, int channels, short[] samples) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.samples = samples;
    }

    public long durationMillis() {
        return samples.length * 1000L / ((long) sampleRate * channels);
    }

    public static Wav read(File file) throws IOException {
        return read(Files.readAllBytes(file.toPath()));
    }

    public static Wav read(InputStream in) throws IOException {
        return read(in.readAllBytes());
    }

    /**
     * Takes a RIFF/WAVE file with a 16-bit PCM "fmt " chunk and a "data" chunk.
     */
    public static Wav read(byte[] bytes) throws IOException {
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        if (bytes.length < 12 || !tag(bytes, 0).equals("RIFF") || !tag(bytes, 8).equals("WAVE")) {
            throw new IOException("not a WAV file");
        }
        int sampleRate = 0;
        int channels = 0;
        int pos = 12;
        while (pos + 8 <= bytes.length) {
            String id = tag(bytes, pos);
            int size = buffer.getInt(pos + 4);
            int body = pos + 8;
            if (size < 0 || body + size > bytes.length) {
                size = bytes.length - body;
            }
            if (id.equals("fmt ")) {
                if (buffer.getShort(body) != 1 || buffer.getShort(body + 14) != 16) {
                    throw new IOException("not 16-bit PCM");
                }
                channels = buffer.getShort(body + 2);
                sampleRate = buffer.getInt(body + 4);
            } else if (id.equals("data")) {
                if (sampleRate <= 0 || channels <= 0) {
                    throw new IOException("data before fmt");
                }
                short[] samples = new short[size / 2];
                for (int i = 0; i < samples.length; i++) {
                    samples[i] = buffer.getShort(body + 2 * i);
                }
                return new Wav(sampleRate, channels, samples);
            }
            pos = body + size + (size & 1);
        }
        throw new IOException("no data chunk");
    }

    public void write(File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(header(samples.length * 2));
            ByteBuffer data = ByteBuffer.allocate(samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
            for (short sample : samples) {
                data.putShort(sample);
            }
            out.write(data.array());
        }
    }

    /**
     * The 44-byte header of a file with dataBytes of samples.
     */
    private byte[] header(int dataBytes) {
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + dataBytes).put("WAVE".getBytes());
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels)
                .putInt(sampleRate).putInt(sampleRate * channels * 2).putShort((short) (channels * 2))
                .putShort((short) 16);
        header.put("data".getBytes()).putInt(dataBytes);
        return header.array();
    }

    private static String tag(byte[] bytes, int pos) {
        return new String(bytes, pos, 4, java.nio.charset.StandardCharsets.US_ASCII);
    }
}
