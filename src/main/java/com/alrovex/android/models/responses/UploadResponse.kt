package com.alrovex.android.models.responses

/**
 * Answer to an upload: data, success and message, as in EditProfileResponse.
 */
typealias UploadResponse = EditProfileResponse
