/*
 * Gson model of a login answer. Each field is null when its key is absent, so success can be true,
 * false or null.
 */
package `in`.bravara.oshaanttalks.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Login {
    @SerializedName("success")
    @Expose
    var success: Boolean? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("userid")
    @Expose
    var userid: String? = null

    @SerializedName("username")
    @Expose
    var username: String? = null
}
