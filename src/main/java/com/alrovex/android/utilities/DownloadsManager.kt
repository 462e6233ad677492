package com.alrovex.android.utilities

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.util.Log
import java.io.File

/**
 * Queues file downloads with the system DownloadManager, which performs the transfer and shows
 * progress in the notification area.
 */
class DownloadsManager(var context: Context) {


    var manager: DownloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

    /**
     * Saves into alroVex inside the public Downloads folder, since the download request takes only
     * a standard public directory. The existence check and the download destination point to the
     * same file, so a file already present there is not requested again.
     */
    fun fileDownloader(fileUrl: String?, fileName: String?) {
        val direct = File(Environment.getExternalStorageDirectory().toString() + "/Download/alroVex")
        var file = File(direct, fileName)
        if (!direct.exists()) {
            direct.mkdir()
        }

        Log.v("startDownload", file.absolutePath)
        // Skip files that were already downloaded
        if (!file.exists()) {
            val uri = Uri.parse(fileUrl)
            val request = DownloadManager.Request(uri).apply {
                setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/alroVex/${fileName}")
                setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                setAllowedOverRoaming(false)
                // Wi-Fi and mobile data are both allowed, but roaming is excluded.
                setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
            }
            manager.enqueue(request)
        }
    }

    /**
     * Like fileDownloader, but shows a title in the notification.
     */
    fun StartNewDownload(fileUrl: String?, fileName: String) {
        val direct = File(Environment.getExternalStorageDirectory().toString() + "/Download/alroVex")
        var file = File(direct, fileName)
        if (!direct.exists()) {
            direct.mkdir()
        }

        Log.v("StartNewDownload", fileName)
        // Skip files that were already downloaded
        if (!file.exists()) {
            val uri = Uri.parse(fileUrl)
            val request = DownloadManager.Request(uri).apply {
                setTitle("در حال بارگیری ...")
                setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                setAllowedOverRoaming(false)
                setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
                setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/alroVex/${fileName}")
            }
            val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            dm.enqueue(request)
        }
    }


}
