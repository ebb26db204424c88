/*
 * Gson model for one category or talk row. Each nullable string takes the JSON key named in its
 * @SerializedName, and a key missing from the response leaves its field null. Plain new Gson(), as
 * in GsonRequest, ignores @Expose.
 */
package `in`.bravara.oshaanttalks.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Category {
    @SerializedName("cid")
    @Expose
    var cid: String? = null

    @SerializedName("cname")
    @Expose
    var cname: String? = null

    @SerializedName("cimg")
    @Expose
    var cimg: String? = null

    @SerializedName("vId")
    @Expose
    var vId: String? = null

    @SerializedName("vTitle")
    @Expose
    var vTitle: String? = null

    @SerializedName("vImage")
    @Expose
    var vImage: String? = null

    @SerializedName("v_url")
    @Expose
    var v_url: String? = null

    /**
     * The property spelt auther_name reads the JSON key author_name.
     */
    @SerializedName("author_name")
    @Expose
    var auther_name: String? = null
}
