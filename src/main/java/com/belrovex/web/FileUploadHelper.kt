/*
 * Bridges a WebView file chooser to Android pick intents and holds the page's pending callback
 * until the result arrives. Either openFileChooser overload stores a callback (array form or
 * single-Uri form) and launches a gallery pick through the fragment, if one was given, or else
 * through the activity. The host must forward its activity results to handleActivityResult, which
 * answers whichever callback is pending and clears it. cancelFileUpload answers pending callbacks
 * with null, and release does the same and also drops the host references.
 */
package com.belrovex.web

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.webkit.ValueCallback

import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment

import java.io.File

class FileUploadHelper {

    companion object {
        /**
         * These codes mark launches made by this helper; handleActivityResult claims results for
         * these three only.
         */
        const val REQUEST_CODE_FILE_PICKER = 1001
        const val REQUEST_CODE_GALLERY = 1002
        const val REQUEST_CODE_CAMERA = 1003
    }

    private var activity: Activity? = null

    private var fragment: Fragment? = null

    /**
     * Single-Uri callback; it is answered only when no array callback is pending.
     */
    private var uploadMsg: ValueCallback<Uri>? = null

    private var uploadMsg5Plus: ValueCallback<Array<Uri>>? = null

    /**
     * The camera result is read from this field rather than from the returned intent, because
     * EXTRA_OUTPUT makes the capture write the photo to this Uri.
     */
    private var cameraPhotoUri: Uri? = null //相机拍摄的照片Uri

    /**
     * Only openFilePicker reads these, passing them as EXTRA_MIME_TYPES.
     */
    private var acceptTypes: Array<String>? = null

    private var allowMultiple = false

    constructor(activity: Activity) {
        this.activity = activity
    }

    /**
     * requireActivity throws unless the fragment is attached, so construct after attachment.
     * Launches then go through the fragment, so the results arrive in the fragment.
     */
    constructor(fragment: Fragment) {
        this.fragment = fragment
        this.activity = fragment.requireActivity()
    }

    /**
     * Replaces any pending array callback and records the multiple-selection flag before
     * launching.
     */
    fun openFileChooser(
        allowMultiple: Boolean = false,
        callback: ValueCallback<Array<Uri>>?,
        acceptTypes: Array<String>? = null
    ) {
        uploadMsg5Plus = callback
        this.allowMultiple = allowMultiple
        this.acceptTypes = acceptTypes
        openGallery()
    }

    fun openFileChooser(callback: ValueCallback<Uri>?, acceptType: String? = "*/*") {
        this.uploadMsg = callback
        this.allowMultiple = false
        // A null acceptType leaves no type filter instead of an array holding null.
        this.acceptTypes = if (acceptType != null) arrayOf(acceptType) else null
        openGallery()
    }

    private fun openGallery() {
        val intent = Intent(Intent.ACTION_PICK)
        // The gallery pick is limited to images, whatever acceptTypes holds.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        if (allowMultiple) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        }
        startActivityForResult(intent, REQUEST_CODE_GALLERY)
    }

    private fun openCamera() {
        // Without an activity nothing is launched and the pending callback is left unanswered.
        val ac = activity ?: return
        try {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            val photoFile = createTempImageFile()
            // The authority "<package>.fileprovider" must match a FileProvider declared by the
            // app; otherwise this throws and the catch cancels the upload.
            cameraPhotoUri = FileProvider.getUriForFile(
                ac,
                "${ac.packageName}.fileprovider",
                photoFile
            )
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraPhotoUri)
            startActivityForResult(intent, REQUEST_CODE_CAMERA)
        } catch (e: Exception) {
            e.printStackTrace()
            // Answers the pending callbacks with null so the page is not left waiting.
            cancelFileUpload()
        }
    }

    private fun openFilePicker() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "image/*"
        if (!acceptTypes.isNullOrEmpty()) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, acceptTypes)
        }
        if (allowMultiple) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        }
        val chooser = Intent.createChooser(intent, "选择文件")
        startActivityForResult(chooser, REQUEST_CODE_FILE_PICKER)
    }

    private fun createTempImageFile(): File {
        // This throws after release; openCamera catches it and cancels.
        val ac = activity ?: throw IllegalStateException("Activity is null")
        // A timestamp prefix plus createTempFile's own suffix keeps names distinct. If
        // getExternalFilesDir returns null, the file goes to the default temp directory.
        return File.createTempFile(
            "PHOTO_${System.currentTimeMillis()}_",
            ".jpg",
            ac.getExternalFilesDir(null)
        )
    }

    private fun startActivityForResult(intent: Intent, requestCode: Int) {
        // If neither fragment nor activity is set, nothing is launched.
        if (fragment != null) {
            fragment!!.startActivityForResult(intent, requestCode)
        } else {
            activity?.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Returns true for this helper's request codes, including cancelled results, and false
     * otherwise so the caller can handle other results.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        when (requestCode) {
            REQUEST_CODE_FILE_PICKER, REQUEST_CODE_GALLERY, REQUEST_CODE_CAMERA -> {
                // Any result other than OK, such as the user backing out, answers the callbacks
                // with null.
                if (resultCode != Activity.RESULT_OK) {
                    cancelFileUpload()
                    return true
                }
                try {
                    val uris = when (requestCode) {
                        REQUEST_CODE_FILE_PICKER, REQUEST_CODE_GALLERY -> {
                            parseActivityResult(data)
                        }

                        REQUEST_CODE_CAMERA -> {
                            // The camera path uses the stored Uri, because the returned intent is
                            // not consulted.
                            if (cameraPhotoUri != null) arrayOf(cameraPhotoUri!!) else null
                        }

                        else -> null
                    }

                    // The array callback takes precedence; if three images come back, the
                    // single-Uri callback would receive only the first one.
                    if (uploadMsg5Plus != null) {
                        uploadMsg5Plus?.onReceiveValue(uris)
                        uploadMsg5Plus = null
                    } else if (uploadMsg != null) {
                        uploadMsg?.onReceiveValue(uris?.firstOrNull())
                        uploadMsg = null
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    cancelFileUpload()
                }
                return true
            }

            else -> return false
        }
    }

    /**
     * Collects data.data and then every clipData item in order. A single pick usually fills only
     * data.data, while a multiple pick of N items fills clipData with N entries.
     */
    private fun parseActivityResult(data: Intent?): Array<Uri>? {
        if (data == null) return null
        val uriList = mutableListOf<Uri>()
        data.data?.let { uriList.add(it) }
        data.clipData?.let {
            for (i in 0 until it.itemCount) {
                it.getItemAt(i)?.uri?.let { uri -> uriList.add(uri) }
            }
        }
        // Returns null rather than an empty array when nothing was found.
        return if (uriList.isNotEmpty()) uriList.toTypedArray() else null
    }

    /**
     * Both callbacks are answered with null and cleared, and the camera Uri is dropped; a second
     * call finds everything null and does nothing more.
     */
    fun cancelFileUpload() {
        uploadMsg?.onReceiveValue(null)
        uploadMsg = null
        uploadMsg5Plus?.onReceiveValue(null)
        uploadMsg5Plus = null
        cameraPhotoUri = null
    }

    /**
     * After release, launches do nothing and creating a camera file throws.
     */
    fun release() {
        cancelFileUpload()
        activity = null
        fragment = null
    }
}
