package com.alrovex.android.view.activities

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.alrovex.android.utilities.FailedToaster
import java.io.File
import java.io.FileOutputStream

/**
 * Takes a photo ("image_picker_option" 0) or picks one from the gallery (1), centre-crops it to
 * "aspect_ratio_x":"aspect_ratio_Y" when "lock_aspect_ratio" is set, scales it down to fit
 * "max_width" x "max_height" when "set_bitmap_max_width_height" is set, and saves it as a JPEG of
 * "compression_quality". The result carries the saved file's Uri in the "path" extra; a cancel or
 * a failure returns RESULT_CANCELED. The files live in camera/ under the external cache (the
 * internal cache when there is none), the folders the FileProvider shares.
 */
class MyImagePicker : AppCompatActivity() {

    private val camera = registerForActivityResult(ActivityResultContracts.TakePicture()) { taken ->
        if (taken) deliver(Uri.fromFile(cameraFile())) else cancel()
    }

    private val gallery = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) deliver(uri) else cancel()
    }

    private val cameraPermission = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) launch { camera.launch(cameraUri()) } else {
            FailedToaster.notify(this, "برای گرفتن عکس، دسترسی به دوربین لازم است.")
            cancel()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated picker is still waiting for the camera or gallery it started.
        if (savedInstanceState != null) return
        if (intent.getIntExtra("image_picker_option", 1) == 0) {
            cameraPermission.launch(Manifest.permission.CAMERA)
        } else {
            launch { gallery.launch("image/*") }
        }
    }

    /**
     * Runs a launch; with no app to take or pick a photo, tells the user and cancels.
     */
    private fun launch(start: () -> Unit) {
        try {
            start()
        } catch (e: ActivityNotFoundException) {
            FailedToaster.notify(this, "برنامه ای برای انتخاب تصویر پیدا نشد.")
            cancel()
        }
    }

    private fun folder(): File = File(externalCacheDir ?: cacheDir, "camera").apply { mkdirs() }

    /**
     * The camera writes here; a fixed name, so a recreated picker finds the same file.
     */
    private fun cameraFile(): File = File(folder(), "camera.jpg")

    /** The camera file as the FileProvider shares it with the camera app. */
    private fun cameraUri(): Uri = FileProvider.getUriForFile(this, "$packageName.provider", cameraFile())

    /**
     * Crops, scales and compresses the image behind uri into picked.jpg and returns that file.
     * Large images are decoded at a power-of-two reduction that still covers the maximum size.
     */
    private fun deliver(uri: Uri) {
        val maxWidth = intent.getIntExtra("max_width", 0)
        val maxHeight = intent.getIntExtra("max_height", 0)
        val scale = intent.getBooleanExtra("set_bitmap_max_width_height", false) && maxWidth > 0 && maxHeight > 0
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
        options.inJustDecodeBounds = false
        options.inSampleSize = 1
        while (scale && options.outWidth / (options.inSampleSize * 2) >= maxWidth &&
            options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2
        }
        var bitmap: Bitmap = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
            ?: return unreadable()

        if (intent.getBooleanExtra("lock_aspect_ratio", false)) {
            val x = intent.getIntExtra("aspect_ratio_x", 1).coerceAtLeast(1)
            val y = intent.getIntExtra("aspect_ratio_Y", 1).coerceAtLeast(1)
            val width = minOf(bitmap.width, bitmap.height * x / y).coerceAtLeast(1)
            val height = minOf(bitmap.height, bitmap.width * y / x).coerceAtLeast(1)
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.width - width) / 2, (bitmap.height - height) / 2, width, height)
        }
        if (scale && (bitmap.width > maxWidth || bitmap.height > maxHeight)) {
            val ratio = minOf(maxWidth.toFloat() / bitmap.width, maxHeight.toFloat() / bitmap.height)
            bitmap = Bitmap.createScaledBitmap(bitmap, (bitmap.width * ratio).toInt().coerceAtLeast(1),
                (bitmap.height * ratio).toInt().coerceAtLeast(1), true)
        }

        val file = File(folder(), "picked.jpg")
        FileOutputStream(file).use {
            bitmap.compress(Bitmap.CompressFormat.JPEG, intent.getIntExtra("compression_quality", 80), it)
        }
        setResult(RESULT_OK, Intent().putExtra("path", Uri.fromFile(file)))
        finish()
    }

    private fun unreadable() {
        FailedToaster.notify(this, "خواندن تصویر ممکن نشد.")
        cancel()
    }

    private fun cancel() {
        setResult(RESULT_CANCELED)
        finish()
    }

    /**
     * The two choices the picker dialog offers.
     */
    interface PickerOptionListener {
        fun onTakeCameraSelected()
        fun onChooseGallerySelected()
    }

    companion object {
        /**
         * Asks whether to take a photo or pick one from the gallery, and tells the listener.
         */
        fun showImagePickerOptions(context: Context?, listener: PickerOptionListener) {
            AlertDialog.Builder(context ?: return)
                .setTitle("انتخاب تصویر")
                .setItems(arrayOf("گرفتن عکس با دوربین", "انتخاب از گالری")) { _, which ->
                    if (which == 0) listener.onTakeCameraSelected() else listener.onChooseGallerySelected()
                }
                .setNegativeButton("انصراف", null)
                .show()
        }
    }
}
