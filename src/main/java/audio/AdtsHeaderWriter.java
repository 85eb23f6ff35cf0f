package audio;

/**
 * 向PCM文件中添加采样的AAC的ADTS头。
 */
public final class AdtsHeaderWriter {

    /**
     * ADTS:AudioDataTransportStream
     * <p>
     * ADTS帧结构:ADTS由Adts固定头信息和Adts可变头组成。<br>
     * 由于每一帧都有头信息，所以ADTS可变头信息中有帧长度。<br>
     * 一般ADTS的格式为adts_fixed_header()+adts_variable_header()+CRC校验<br>
     * <p>
     * 要点 ：<br>
     * 1.Profile<br>
     * 2.Sample Rate（简陋）<br>
     * 3.Channel Configuration
     */
    public static void writeAdtsHeader(byte[] packet, int profile, int sampleRate, int channelCount) {
        // A rate not in the table keeps index 0, which is 96000.
        int freqIdx = 0;
        for (int i = 0; i < samplingRates.length; i++) {
            if (samplingRates[i] == sampleRate) {
                freqIdx = i;
                break;
            }
        }
        int chanCfg = channelCount;

        // fill in ADTS data
        packet[0] = (byte)0xFF;
        // Ends the 12-bit sync word and marks MPEG-4 with no CRC.
        packet[1] = (byte)0xF1;
        // For profile 2 at 44100 Hz in stereo: (1<<6) + (4<<2) + (2>>2) = 80.
        packet[2] = (byte)(((profile - 1) << 6) + (freqIdx << 2) + (chanCfg >> 2));
        // The 13-bit frame length, header included, is the packet's length.
        int packetLen = packet.length;
        packet[3] = (byte)(((chanCfg & 3) << 6) + (packetLen >> 11));
        packet[4] = (byte)((packetLen & 0x7FF) >> 3);
        packet[5] = (byte)(((packetLen & 7) << 5) + 0x1F);
        packet[6] = (byte)0xFC;
    }

    public static final int[] samplingRates = {
            96000, 88200, 64000, 48000,
            44100, 32000, 24000, 22050,
            16000, 12000, 11025, 8000, 7350
    };

}
