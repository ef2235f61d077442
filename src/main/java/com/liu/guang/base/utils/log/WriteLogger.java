/*
 * Appends text lines to a named file in the app's "log" directory, on a background IO thread. Each
 * writeContent call queues its own task. That task gets the Application from ModuleProvider,
 * deletes the file if it is over 256 MiB, and then appends the text with a newline. Results and
 * failures are discarded.
 */
package com.liu.guang.base.utils.log;

import android.app.Application;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.liu.guang.base.services.IModuleSceneAdProvider;
import com.liu.guang.base.services.ModuleProvider;
import com.liu.guang.base.utils.FileUtil;

import java.io.File;

public class WriteLogger {
    private static final String DEFAULT_LOG_FILE_NAME = "lgsdk_other.txt";

    /**
     * 日志文件超过 256M，则删除
     */
    private static final long DEFAULT_LOG_FILE_SIZE = 256L * 1024L * 1024L;

    private final String mFileName;

    /**
     * Package-private, so it is created through LogUtils.saveLocal. A null or empty name falls
     * back to "lgsdk_other.txt".
     */
    WriteLogger(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            mFileName = DEFAULT_LOG_FILE_NAME;
        } else {
            mFileName = fileName;
        }
    }

    public void writeContent(String log) {
        ThreadUtils.executeByIo(new ThreadUtils.Task<Object>() {
            @Override
            public Object doInBackground() throws Throwable {
                // If no Application is available yet, the line is dropped and nothing is written.
                Application application = ModuleProvider.getProvider(IModuleSceneAdProvider.class).getApplication();
                if (application == null) {
                    return null;
                }
                File file = new File(FileUtil.getFileDir(application, "log"), mFileName);
                long size = FileUtil.getFileSize(file);
                // Size is checked before appending, so a 300 MiB file is deleted and the new line
                // starts a fresh file. The file can end up slightly over the limit after the last
                // write.
                if (file.exists() && size > DEFAULT_LOG_FILE_SIZE) {
                    FileUtil.deleteFile(file.getPath());
                }
                FileIOUtils.writeFileFromString(file, log + "\n", true);
                return null;
            }

            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onCancel() {
            }

            // Write errors are ignored, so a failed append leaves no trace.
            @Override
            public void onFail(Throwable t) {
            }
        });
    }

}
