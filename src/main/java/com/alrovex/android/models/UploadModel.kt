/*
 * Upload payload grouping one content object with lists of files and sources.
 */
package com.alrovex.android.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UploadModel {

    @Expose
    @SerializedName("content")
    var content: ContentModel = ContentModel()

    /**
     * Both lists start empty, so a payload with no files or sources serializes as [].
     */
    @Expose
    @SerializedName("files")
    var files: List<FileModel> = ArrayList()

    @Expose
    @SerializedName("sources")
    var sources: List<SourceModel> = ArrayList()
}
