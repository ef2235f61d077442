/*
 * Connects a WebView's file-chooser callbacks to the system image picker. The web chrome client
 * hands over a callback through openFileChooserCallBack or showFileChooserCallBack; for a url
 * containing the feedback path, the second one requests storage permission and starts an
 * ACTION_PICK activity. The host Activity must forward its onActivityResult here. On success the
 * picked image is resized, inserted into MediaStore on a worker thread, and its content Uri is
 * passed to the held callback. On cancel or error null is delivered, since the WebView expects
 * every chooser callback to be answered. setUrl must be called before showFileChooserCallBack.
 */
package com.liu.guang.adcore.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;

import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.adcore.utils.graphics.ImageUtil;
import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.base.utils.thread.ThreadUtils;
import com.liu.guang.standard.StandardPermissions;

import java.io.ByteArrayOutputStream;

public class FileUploadHelper implements IFileHelper {
    /**
     * Both request codes are accepted in onActivityResult, though this class itself starts only
     * the picker code.
     */
    public static final int REQUEST_CODE_PICK_IMAGE = 10000;
    public static final int REQUEST_CODE_CAPTURE_CAMERA = 10001;
    private Activity activity;
    private String url;

    /**
     * Single-Uri callback from the legacy openFileChooser path.
     */
    private ValueCallback<Uri> mUploadMsg;
    /**
     * Uri-array callback from WebChromeClient.onShowFileChooser.
     */
    private ValueCallback<Uri[]> mUploadMsg5Plus;

    public FileUploadHelper(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setUrl(String url) {
        LogUtils.logd("xkt", "setUrl");
        this.url = url;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        LogUtils.logd("xkt", "onActivityResult");
        // Only these codes with RESULT_OK go to the worker; any other combination is handled only
        // when it is RESULT_CANCELED.
        if ((requestCode == REQUEST_CODE_PICK_IMAGE || requestCode == REQUEST_CODE_CAPTURE_CAMERA) && resultCode == Activity.RESULT_OK) {
            ThreadUtils.runInGlobalWorkThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Uri uri = null;
                        Context context = LGSdk.getApplication().getApplicationContext();
                        // A result with no data, or a Uri that yields no path, leaves uri null so
                        // null is delivered below.
                        String path = data.getData() != null ? ImageUtil.getImagePath(context, data.getData()) : null;
                        Bitmap resultBitmap = null;
                        // The image file is resized with 1280 by 1280 as the bounds; a null bitmap
                        // also leaves uri null.
                        if (path != null && (resultBitmap = ImageUtil.resizeBitmapFile0(path, 1280, 1280)) != null) {
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            resultBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                            // insertImage stores the bitmap under a title of "IMG_" plus the
                            // current millisecond time and returns its content Uri string.
                            uri = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(),
                                    resultBitmap, "IMG_" + System.currentTimeMillis(), null));
                        }
                        // If neither callback is held, the picked image goes nowhere.
                        if (mUploadMsg != null || mUploadMsg5Plus != null) {
                            if (uri == null) {
                                // Both callbacks get null, but neither field is cleared here.
                                if (mUploadMsg != null) {
                                    mUploadMsg.onReceiveValue(null);
                                }
                                if (mUploadMsg5Plus != null) {
                                    mUploadMsg5Plus.onReceiveValue(null);
                                }
                                return;
                            }
                            // When both callbacks are held, the legacy one wins; only the callback
                            // that received the Uri is cleared.
                            if (mUploadMsg != null) {
                                mUploadMsg.onReceiveValue(uri);
                                mUploadMsg = null;
                            } else {
                                mUploadMsg5Plus.onReceiveValue(new Uri[]{uri});
                                mUploadMsg5Plus = null;
                            }
                        }
                    } catch (Exception e) {
                        // Any error answers both callbacks with null.
                        cleanUploadFileCallBack();
                    }
                }
            });
        } else {
            if (resultCode == Activity.RESULT_CANCELED) {
                //如果没有选择文件(比如取消了)，回传空值
                try {
                    if (mUploadMsg != null) {
                        mUploadMsg.onReceiveValue(null);
                    }
                    if (mUploadMsg5Plus != null) {
                        mUploadMsg5Plus.onReceiveValue(null);
                    }
                } catch (Exception e) {
                    //do nothing
                }
            }
        }
    }

    @Override
    public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
        LogUtils.logd("xkt", "openFileChooserCallBack");
        mUploadMsg = uploadMsg;
    }

    @Override
    public void showFileChooserCallBack(ValueCallback<Uri[]> filePathCallback) {
        LogUtils.logd("xkt", "showFileChooserCallBack");
        mUploadMsg5Plus = filePathCallback;
        // Only feedback pages open the album; for other urls the callback is stored and no chooser
        // is started here.
        if (url.contains("scenead-frontend/user/feedback")) {
            getImageFromAlbum();
        }
    }

    protected void getImageFromAlbum() {
        LogUtils.logd("xkt", "getImageFromAlbum");
        if (null == activity) {
            cleanUploadFileCallBack();
            return;
        }
        // Granting starts the picker, and denying answers the callbacks with null.
        StandardPermissions.getInstance().requestReadStorage(activity, "【意见反馈】需要您开启并授权使用存储权限用于您进行意见反馈时上传相关的图片", new Runnable() {
            @Override
            public void run() {
                startGetImageFromAlbum();
            }
        }, new Runnable() {
            @Override
            public void run() {
                cleanUploadFileCallBack();
            }
        });
    }

    protected void startGetImageFromAlbum() {
        LogUtils.logd("xkt", "startGetImageFromAlbum");
        if (activity != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            // The result comes back through the host Activity's onActivityResult, which has to
            // call this class's onActivityResult.
            activity.startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
        }
    }

    /**
     * Sends null to every held callback without clearing the fields, and swallows any error the
     * callbacks throw.
     */
    private void cleanUploadFileCallBack() {
        LogUtils.logd("xkt", "cleanUploadFileCallBack");
        try {
            if (mUploadMsg != null) {
                mUploadMsg.onReceiveValue(null);
            }

            if (mUploadMsg5Plus != null) {
                mUploadMsg5Plus.onReceiveValue(null);
            }
        } catch (Exception e) {
            //do nothing
        }
    }

    @Override
    public void onDestroy() {
        LogUtils.logd("xkt", "onDestroy");
        // After this, getImageFromAlbum answers with null and startGetImageFromAlbum does nothing.
        this.activity = null;
    }
}
