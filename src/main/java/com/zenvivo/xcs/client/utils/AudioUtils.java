package com.zenvivo.xcs.client.utils;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigDecimal;

public class AudioUtils {

    /**
     * 获取 MP3 音频文件的时长
     * Get the duration of MP3 audio file
     *
     * @param file path of the file
     * @return duration of the file in seconds
     */
    private static int getMp3Duration(String file) {
        int duration = 0;
        if ("mp3".equalsIgnoreCase(FileUtils.getFileExtension(file))) {
            //mp3文件MediaPlayer获取不准，使用MediaMetadataRetriever获取比较准确
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(file);
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            try {
                // The division keeps the dividend's scale of 0, so rounding mode 5 (half-down)
                // yields whole seconds: "12345" ms gives 12, "12501" gives 13. A missing duration
                // makes BigDecimal throw, and the method then returns 0.
                duration = new BigDecimal(time).divide(BigDecimal.valueOf(1000), 5).intValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return duration;
    }

    /**
     * 获取 pcm 音频文件的时长，目前默认使用16位采样深度
     * Get the duration of pcm audio file, with 16-bit sampling depth
     *
     * @param file path of the file
     * @return duration of the file in seconds
     */
    private static int getPcmDuration(String file) {
        int duration = 0;
        if ("pcm".equalsIgnoreCase(FileUtils.getFileExtension(file))) {
            BigDecimal fileLength = new BigDecimal(new File(file).length());
            // Assumes 16 kHz mono 16-bit PCM: 16000 * 16 / 8 = 32000 bytes per second.
            BigDecimal bytesPerSeconds = BigDecimal.valueOf(16000L)
                    .multiply(BigDecimal.valueOf(16L))
                    .divide(BigDecimal.valueOf(Byte.SIZE), 5);
            // Also whole seconds with half-down rounding: 320000 bytes gives 10, and 48000 bytes
            // (1.5 s) gives 1.
            duration = fileLength.divide(bytesPerSeconds, 5).intValue();
        }

        return duration;
    }

    /**
     * 获取音频文件的时长(目前只支持mp3,pcm)
     * Get the duration of the audio file (currently only mp3 or pcm are supported)
     *
     * @param file path of the file
     * @return duration(seconds)
     */
    public static int getAudioDuration(String file) {
        // An empty path and unsupported extensions give 0. A path to a missing file throws
        // instead.
        if (TextUtils.isEmpty(file)) {
            return 0;
        } else {
            //先判断文件是否存在
            if (!new File(file).exists()) {
                throw new IllegalArgumentException("File not exist!");
            }
            //根据格式分别处理
            if ("pcm".equalsIgnoreCase(FileUtils.getFileExtension(file))) {
                return getPcmDuration(file);
            } else if ("mp3".equalsIgnoreCase(FileUtils.getFileExtension(file))) {
                return getMp3Duration(file);
            } else {
                return 0;
            }
        }
    }

    /**
     * 将 pcm 格式录音文件转为可播放的 wav 格式
     * Convert pcm format recording file to wav format
     *
     * @param file path of the pcm file
     * @return file path of wav file
     * @throws IOException
     */
    public static String convertToWav(String file) throws IOException {
        File f = new File(file);
        // The output is always tmp.wav next to the input, so each call overwrites the previous
        // result. The input path must have a parent directory.
        String outFile = f.getParentFile().getAbsolutePath() + File.separator + "tmp.wav";

        if (!f.exists()) {
            throw new IllegalArgumentException("File not exist!");
        } else {
            File out = new File(outFile);
            if (!out.getParentFile().exists()) {
                out.getParentFile().mkdirs();
            }

            if (out.exists()) {
                //删除废弃文件
                out.delete();
            }

            out.createNewFile();

            // The header is written first with zero sizes, then the PCM bytes are appended and the
            // sizes patched. updateWavHeader also closes the file.
            RandomAccessFile randomAccessFile = createWavFile(outFile);
            // The whole input file is held in memory at once.
            byte[] audioData = Files.toByteArray(f);
            writeAudioData(randomAccessFile, audioData, 0, audioData.length);
            updateWavHeader(randomAccessFile);
        }

        return outFile;
    }


    /**
     * Writes a 44-byte WAV header for 16 kHz mono 16-bit PCM, the same format getPcmDuration
     * assumes. Returns the file positioned just after the header.
     */
    private static RandomAccessFile createWavFile(String wavFilePath) throws IOException {
        int ZERO = 0;
        int CHANNELS = 1;
        short CHANNELS_PER_SAMPLE = (short) CHANNELS;
        int SAMPLE_RATE = 16000;


        short BITS_PER_SAMPLE = 16;
        // 16000 * 16 * 1 / 8 = 32000 bytes per second. Block align below is 1 * 16 / 8 = 2.
        int BYTE_RATE = SAMPLE_RATE * BITS_PER_SAMPLE * CHANNELS / 8;

        File wavFile = new File(wavFilePath);
        if (wavFile.exists()) {
            wavFile.delete();
        } else {
            File parentFile = wavFile.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
        }

        // RandomAccessFile writes numbers big-endian, while WAV numeric fields are little-endian,
        // hence the reverseBytes calls. The ASCII tags are written as is.
        RandomAccessFile fileAccessor = new RandomAccessFile(wavFile, "rw");


        //RIFF chunk descriptor
        //4 bytes.  Contains the letters "RIFF"in ASCII form (0x52494646 big-endian form).
        fileAccessor.writeBytes("RIFF");
        //4 bytes. This is the size of the entire file in bytes minus 8 bytes.
        fileAccessor.writeInt(ZERO);
        // 4 bytes. Contains the letters "WAVE"(0x57415645 big-endian form).
        fileAccessor.writeBytes("WAVE");


        //标头以“fmt” 开头，表示这是描述数据格式的子块。
        //标头的第二部分包含数据部分的格式。
        //Format chunk
        //4 bytes. Contains the letters "fmt "(0x666d7420 big-endian form).
        fileAccessor.writeBytes("fmt ");

        //4 bytes. 16 for PCM.  This is the size of the rest of the Subchunk
        fileAccessor.writeInt(Integer.reverseBytes(16));

        //2 bytes. AudioFormat, PCM = 1 (i.e. Linear quantization) Values other than 1 indicate some form of compression.
        fileAccessor.writeShort(Short.reverseBytes((short) 1));

        //2 bytes.  NumChannels.  Mono = 1, Stereo = 2, etc.
        fileAccessor.writeShort(Short.reverseBytes(CHANNELS_PER_SAMPLE));

        //4 bytes.  SampleRate.  8000, 44100, etc.
        fileAccessor.writeInt(Integer.reverseBytes(SAMPLE_RATE));

        //4 bytes. ByteRate.  == SampleRate * NumChannels * BitsPerSample/8
        fileAccessor.writeInt(Integer.reverseBytes(BYTE_RATE));

        //2 bytes.  BlockAlign.  == NumChannels * BitsPerSample/8
        // The number of bytes for one sample including all channels.
        fileAccessor.writeShort(Short.reverseBytes((short) (CHANNELS_PER_SAMPLE * BITS_PER_SAMPLE / 8)));

        //2 bytes.  BitsPerSample.  8 bits = 8, 16 bits = 16, etc.
        fileAccessor.writeShort(Short.reverseBytes(BITS_PER_SAMPLE));


        //Data chunk
        // 4 bytes. Contains the letters "data"(0x64617461 big-endian form).
        fileAccessor.writeBytes("data");

        // 4 bytes. NumSamples * NumChannels * BitsPerSample/8.  This is the number of bytes in the data. (i.e. File size minus 44 bytes for the header)
        fileAccessor.writeInt(ZERO);
        return fileAccessor;
    }

    private static void writeAudioData(RandomAccessFile randomAccessFile, byte[] audioData, int offsetInBytes, int numberOfBytes) throws IOException {
        randomAccessFile.write(audioData);
    }


    /**
     * 更新wav文件头信息.
     *
     * @param randomAccessFile 文件读写流
     * @throws IOException
     */
    private static void updateWavHeader(RandomAccessFile randomAccessFile) throws IOException {
        // Must run after all audio data is written, since both sizes come from the current file
        // length. Example: 32000 data bytes make a 32044-byte file, so ChunkSize is 32036 at
        // offset 4 and Subchunk2Size is 32000 at offset 40.
        try {
            //更新ChunkSize
            long ChunkSize = randomAccessFile.length() - 8;
            // 切换到第四个字节，并更新对应的文件大小。
            randomAccessFile.seek(4);
            randomAccessFile.writeInt(Integer.reverseBytes((int) ChunkSize));

            //更新Subchunk2Size
            long Subchunk2Size = randomAccessFile.length() - 44;
            // 切换到对应的偏移量（40字节），并更新数据大小，文件头共44个字节。
            randomAccessFile.seek(40);
            randomAccessFile.writeInt(Integer.reverseBytes((int) Subchunk2Size));

        } finally {
            //关闭randomAccessFile
            randomAccessFile.close();
        }
    }
}
