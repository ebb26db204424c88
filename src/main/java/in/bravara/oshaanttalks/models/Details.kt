/*
 * Gson model for a details response. It holds two groups of keys: videoTitle, videoDiscription,
 * videoUrl and videoShare, and title, dscpn, image, date_created and share. One class can
 * therefore parse either shape. Whichever keys the JSON lacks stay null.
 */
package `in`.bravara.oshaanttalks.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Details {
    @SerializedName("videoTitle")
    @Expose
    var videoTitle: String? = null

    @SerializedName("videoDiscription")
    @Expose
    var videoDiscription: String? = null

    @SerializedName("videoUrl")
    @Expose
    var videoUrl: String? = null

    @SerializedName("videoShare")
    @Expose
    var videoShare: String? = null

    /**
     * The JSON key author_name lands in the differently spelt auther_name.
     */
    @SerializedName("author_name")
    @Expose
    var auther_name: String? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("dscpn")
    @Expose
    var dscpn: String? = null

    @SerializedName("image")
    @Expose
    var image: String? = null

    @SerializedName("date_created")
    @Expose
    var date_created: String? = null

    @SerializedName("share")
    @Expose
    var share: String? = null
}
