/*
 * Gson fills these fields from a notification JSON object, matching each field to the key in its
 * @SerializedName. If Gson is set to exclude unexposed fields, every field here still takes part.
 * If a key is missing, title and image stay uninitialised and throw when read.
 */
package `in`.bravara.oshaanttalks.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Notification {


    @SerializedName("title")
    @Expose
    lateinit var title: String

    @SerializedName("author_name")
    @Expose
    var auther_name: String? = null

    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("v_url")
    @Expose
    var v_url: String? = null

    @SerializedName("video")
    @Expose
    var video: Int? = null

    @SerializedName("image")
    @Expose
    lateinit var image: String

}
