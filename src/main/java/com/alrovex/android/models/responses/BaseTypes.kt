package com.alrovex.android.models.responses

/**
 * Answer to the content type options call. Nothing reads it, so no keys are kept.
 */
class BaseTypes
