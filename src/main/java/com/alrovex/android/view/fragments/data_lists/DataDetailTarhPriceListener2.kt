package com.alrovex.android.view.fragments.data_lists

import com.alrovex.android.models.responses.FilesResponse
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

/**
 * Same as the other price listeners: calls checkFile after a full grant.
 */
class DataDetailTarhPriceListener2
    (private val detail: DataDetail, private val file: FilesResponse) : MultiplePermissionsListener {
    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
        // Runs only when all permissions are granted; otherwise nothing happens.
        if (report.areAllPermissionsGranted()) {
            detail.checkFile(file.id, file.file_name)
        }
    }

    override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>, token: PermissionToken) {
        // No rationale is shown; the request goes on to the system prompt.
        token.continuePermissionRequest()
    }
}
