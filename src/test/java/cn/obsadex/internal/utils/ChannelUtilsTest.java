package cn.obsadex.internal.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ChannelUtilsTest {

    /** The channel and its name come from the APK Signing Block that Walle writes. */
    @Test
    public void channelComesFromTheApkSigningBlock() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getCacheDir(), "walle.apk");
        Files.write(apk.toPath(), apkWithChannelBlock("{\"channel\":\"1234\",\"channelname\":\"store\"}"));
        app.getApplicationInfo().sourceDir = apk.getPath();

        assertEquals("1234", ChannelUtils.getChannelFromApk(app));
        assertEquals("store", ChannelUtils.getChannelNameFromApk(app));
    }

    /** A zip with a v2 signing block holding the Walle pair (id 0x71777777) before its central directory. */
    private static byte[] apkWithChannelBlock(String json) throws Exception {
        ByteArrayOutputStream zipBytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipBytes)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(new byte[]{1, 2, 3});
            zip.closeEntry();
        }
        byte[] zipped = zipBytes.toByteArray();
        ByteBuffer eocd = ByteBuffer.wrap(zipped, zipped.length - 22, 22).slice().order(ByteOrder.LITTLE_ENDIAN);
        int cdOffset = eocd.getInt(16);

        byte[] value = json.getBytes(StandardCharsets.UTF_8);
        long blockSize = 8 + 4 + value.length + 8 + 16;
        ByteBuffer block = ByteBuffer.allocate((int) (blockSize + 8)).order(ByteOrder.LITTLE_ENDIAN);
        block.putLong(blockSize).putLong(4 + value.length).putInt(0x71777777).put(value);
        block.putLong(blockSize).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));

        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        apk.write(zipped, 0, cdOffset);
        apk.write(block.array());
        byte[] rest = java.util.Arrays.copyOfRange(zipped, cdOffset, zipped.length);
        ByteBuffer.wrap(rest).order(ByteOrder.LITTLE_ENDIAN).putInt(rest.length - 22 + 16, cdOffset + block.capacity());
        apk.write(rest);
        return apk.toByteArray();
    }
}
