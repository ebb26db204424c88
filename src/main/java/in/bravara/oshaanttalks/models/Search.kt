/*
 * Gson model for one search result. It maps JSON keys to nullable strings by @SerializedName, and
 * absent keys leave fields null.
 */
package `in`.bravara.oshaanttalks.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Search {
    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    /**
     * The JSON key author_name is read into auther_name.
     */
    @SerializedName("author_name")
    @Expose
    var auther_name: String? = null

    @SerializedName("image")
    @Expose
    var image: String? = null

    @SerializedName("v_url")
    @Expose
    var v_url: String? = null

    @SerializedName("category")
    @Expose
    var category: String? = null

    @SerializedName("vDiscription")
    @Expose
    var vDiscription: String? = null
}
