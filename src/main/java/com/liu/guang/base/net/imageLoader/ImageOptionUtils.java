/*
 * Sets up the global Universal Image Loader singleton with an unlimited disk cache under
 * IMAGE_CACHE_PATH and a downloader that turns unreadable local files into load failures. It also
 * shares one display option set. initImageLoaderConfig must run before ImageLoader.getInstance()
 * loads images, because the library needs init first. hadPermission checks media or storage read
 * access according to API level and target SDK.
 */
package com.liu.guang.base.net.imageLoader;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.liu.guang.base.BaseApplicationProxy;
import com.liu.guang.base.common.BaseConstants;
import com.liu.guang.base.utils.FileUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ImageOptionUtils {

    /**
     * Built once and returned as the same instance by getDefaultOption, enabling both memory and
     * disk caching.
     */
    private static final DisplayImageOptions sDefaultOption = new DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .build();

    public static DisplayImageOptions getDefaultOption() {
        return sDefaultOption;
    }

    public static void initImageLoaderConfig(Context context) {
        ImageLoaderConfiguration configuration =
                new ImageLoaderConfiguration.Builder(context)
                        .diskCache(new UnlimitedDiskCache(new File(BaseConstants.Path.IMAGE_CACHE_PATH), null, new HashCodeFileNameGenerator() {
                            /**
                             * 生成缓存文件名，并补上尾缀
                             */
                            @Override
                            public String generate(String imageUri) {
                                // Every null or empty URI maps to the same fixed name, so all of
                                // them share one cache file.
                                if (imageUri == null || TextUtils.isEmpty(imageUri)) {
                                    return "null.jpg";
                                }
                                // Uri parsing drops any query string, so the extension is taken
                                // from the path alone; a URI with no path segment falls back to
                                // ".jpg".
                                String lastSegment = Uri.parse(imageUri).getLastPathSegment();
                                if(lastSegment != null) {
                                    String extension = FileUtil.getExtensionName(lastSegment);
                                    // When the segment has an extension, that extension is
                                    // appended. For example, ".../cat.png" becomes hash +
                                    // ".png". Otherwise ".jpg" is used.
                                    if (extension != null && (!extension.equals(lastSegment))) { //后缀名和本身相等直接取兜底即可
                                        return super.generate(imageUri) + "." + extension;
                                    }
                                }
                                // The base generator hashes the URI, so equal URIs always map to
                                // the same cache file and different URIs usually do not.
                                return super.generate(imageUri) + ".jpg";
                            }
                        }))
                        .imageDownloader(new BaseImageDownloader(context){
                            @Override
                            protected InputStream getStreamFromFile(String imageUri, Object extra) throws IOException {
                                try {
                                    // Only IOException is turned into a null stream; other
                                    // exceptions from the base downloader still propagate.
                                    return super.getStreamFromFile(imageUri, extra);
                                } catch (IOException e) {
                                    //读取文件失败时返回null，走失败回调
                                    return null;
                                }
                            }
                        })
                        .build();

        ImageLoader.getInstance().init(configuration);
        // 图片缓存目录隐藏媒体文件
        FileUtil.hideMedia(BaseConstants.Path.IMAGE_CACHE_PATH);
    }

    /** 判断是否有文件读取权限 */
    private static boolean hadPermission(Context context) {
        //访问图片Uri需要读取媒体图片权限，API 33及以上单独判断
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 or later, with a target SDK of 33 or later, only READ_MEDIA_IMAGES is
            // checked. Otherwise both READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE must be
            // granted. The passed context supplies only the target SDK, while the checks use the
            // application context.
            return ContextCompat.checkSelfPermission(BaseApplicationProxy.getContext(), Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
        }
        return ContextCompat.checkSelfPermission(BaseApplicationProxy.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(BaseApplicationProxy.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
