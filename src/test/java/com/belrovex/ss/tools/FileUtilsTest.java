package com.belrovex.ss.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class FileUtilsTest {

    /** Statistics uploads go out gzip-compressed and answers come back the same way. */
    @Test
    public void gzipRoundTripsAndPlainBytesAreRefused() {
        String batch = "[{\"event\":\"ad_show\",\"城市\":\"杭州\"}]";
        byte[] zipped = FileUtils.getGZIPBytes(batch.getBytes(StandardCharsets.UTF_8));
        assertEquals(0x1f, zipped[0] & 0xff);
        assertEquals(batch, FileUtils.getUnZipString(zipped));
        assertNull(FileUtils.getUnZipString(batch.getBytes(StandardCharsets.UTF_8)));
    }
}
