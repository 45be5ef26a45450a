/*
 * Registers fake video decoders with Robolectric's codec list and checks which names
 * ExoDecoderSelector returns for a MIME type. For AVC, where a software decoder exists, only that
 * one is returned. For HEVC, which has only a hardware decoder, the hardware one is returned as a
 * fallback.
 */
package com.velrerix.tv;

import static org.junit.Assert.assertEquals;

import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaFormat;

import androidx.media3.exoplayer.mediacodec.MediaCodecInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ExoDecoderSelectorTest {
    /**
     * Each fake codec advertises a 1920×1080 format of the given MIME type and the flexible YUV420
     * color format, marked software-only or not.
     */
    private static void addDecoder(String name, String mimeType, boolean softwareOnly) {
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsSoftwareOnly(softwareOnly)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(mimeType, 1920, 1080))
                        .setColorFormats(new int[] {CodecCapabilities.COLOR_FormatYUV420Flexible}).build())
                .build());
    }

    private static List<String> names(String mimeType) throws Exception {
        // The two false flags ask for neither a secure nor a tunneling decoder.
        List<MediaCodecInfo> decoders = new ExoDecoderSelector().getDecoderInfos(mimeType, false, false);
        return decoders.stream().map(decoder -> decoder.name).collect(Collectors.toList());
    }

    @Test
    public void listsOnlySoftwareDecodersOrAllWhenThereAreNone() throws Exception {
        addDecoder("hw.avc", MediaFormat.MIMETYPE_VIDEO_AVC, false);
        addDecoder("sw.avc", MediaFormat.MIMETYPE_VIDEO_AVC, true);
        addDecoder("hw.hevc", MediaFormat.MIMETYPE_VIDEO_HEVC, false);
        // AVC has hw.avc and sw.avc, so the hardware one is left out; HEVC has only hw.hevc, so it
        // is kept because no software decoder exists.
        assertEquals(List.of("sw.avc"), names(MediaFormat.MIMETYPE_VIDEO_AVC));
        assertEquals(List.of("hw.hevc"), names(MediaFormat.MIMETYPE_VIDEO_HEVC));
    }
}
