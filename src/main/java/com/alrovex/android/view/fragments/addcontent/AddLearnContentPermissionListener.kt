/*
 * Dexter callback for a multi-permission request that opens the AddLearnContent file selector only
 * when every requested permission is granted; if any permission is denied, nothing happens.
 */
package com.alrovex.android.view.fragments.addcontent

import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

internal class AddLearnContentPermissionListener(
    private val content: AddLearnContent
) :
    MultiplePermissionsListener {

    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
        if (report.areAllPermissionsGranted()) content.openFileSelector()

    }

    override fun onPermissionRationaleShouldBeShown(
        permissions: List<PermissionRequest>,
        token: PermissionToken
    ) {
        // Resumes the pending request at once, without showing any rationale first.
        token.continuePermissionRequest()
    }

}
