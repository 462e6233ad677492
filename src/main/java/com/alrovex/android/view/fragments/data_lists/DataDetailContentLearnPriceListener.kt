/*
 * Waits for a multi-permission check and asks the DataDetail screen to check the chosen file,
 * passing its id and file name, only when every requested permission was granted.
 */
package com.alrovex.android.view.fragments.data_lists

import com.alrovex.android.models.responses.FilesResponse
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

class DataDetailContentLearnPriceListener
    (private val detail: DataDetail, private val file: FilesResponse) : MultiplePermissionsListener {
    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
        // If any permission is denied, nothing happens: no file check and no message.
        if (report.areAllPermissionsGranted()) {
            detail.checkFile(file.id, file.file_name)
        }
    }

    override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>, token: PermissionToken) {
        // Lets the request go on at once instead of showing an explanation first.
        token.continuePermissionRequest()
    }
}
