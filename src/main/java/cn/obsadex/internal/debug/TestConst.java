/*
 * Locates the debug test-file directory as a fixed folder under the external storage root, where
 * TestInfoHelper keeps its override files.
 */
package cn.obsadex.internal.debug;

import android.os.Environment;

import java.io.File;

public interface TestConst {
    interface Path {
        String SDCARD = Environment.getExternalStorageDirectory().getPath();
        String PATH_MAIN = SDCARD + File.separator + "bbz_test_file_new";
    }
}
