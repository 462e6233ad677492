package com.alrovex.android.utilities

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

/**
 * Copies plain text to the system clipboard and reads it back. A null context does nothing.
 */
class MyClipboardManager {

    fun copyToClipboard(context: Context?, text: String) {
        val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager? ?: return
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
    }

    /**
     * The first clipboard item as text, or null when the clipboard is empty.
     */
    fun readFromClipboard(context: Context?): String? {
        val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager? ?: return null
        val clip = clipboard.primaryClip
        if (clip == null || clip.itemCount == 0) return null
        return clip.getItemAt(0).coerceToText(context).toString()
    }
}
