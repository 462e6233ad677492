package com.alrovex.android.utilities

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore

/**
 * Finds the file-system path behind a picked Uri, or null when there is none.
 */
object RealPathUtil {

    /**
     * file: Uris give their path; external-storage documents ("primary:dir/name") map under the
     * external storage directory; media documents ("image:12") and other content Uris are
     * looked up in their provider's _data column.
     */
    fun getRealPath(context: Context, uri: Uri?): String? {
        if (uri == null) return null
        if (uri.scheme == "file") return uri.path
        if (DocumentsContract.isDocumentUri(context, uri)) {
            val parts = DocumentsContract.getDocumentId(uri).split(":")
            if (uri.authority == "com.android.externalstorage.documents" && parts[0] == "primary") {
                return Environment.getExternalStorageDirectory().toString() + "/" + parts.getOrElse(1) { "" }
            }
            if (uri.authority == "com.android.providers.media.documents" && parts.size == 2) {
                val table = when (parts[0]) {
                    "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    else -> MediaStore.Files.getContentUri("external")
                }
                return dataColumn(context, table, "_id=?", arrayOf(parts[1]))
            }
            return null
        }
        return dataColumn(context, uri, null, null)
    }

    private fun dataColumn(context: Context, uri: Uri, selection: String?, args: Array<String>?): String? {
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), selection, args, null)?.use {
            val index = it.getColumnIndex(MediaStore.MediaColumns.DATA)
            if (index >= 0 && it.moveToFirst()) return it.getString(index)
        }
        return null
    }
}
