/*
 * Stores the signed-in user's id, designation, username, branch id and customer id as strings in
 * the default shared preferences, one key each. Setters write with apply, and every getter falls
 * back to "0" when its key is absent, so a caller can't tell an unset value from a stored "0".
 * logout wipes the whole file, including keys written by AppUtils.
 */
package `in`.bravara.oshaanttalks.utils

import android.content.Context
import android.preference.PreferenceManager

object PreferenceUtils {
    /**
     * These strings are the stored key names; renaming one leaves values saved under the old name
     * unreadable.
     */
    val PREF_USER_ID = "PREF_USER_ID"
    val DESCR = "DESCR"
    val USERNAME = "USERNAME"
    val BRANCHID = "BRANCHID"
    val CUSTOMERID = "CUSTOMERID"
    fun setUserId(context: Context, id: String) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(PREF_USER_ID, id).apply()
    }

    fun getUserId(context: Context): String {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_USER_ID, "0")!!
    }



    /**
     * apply updates the in-memory preferences at once and writes to disk later, so a read straight
     * afterwards already sees the new value.
     */
    fun setDesig(context: Context, id: String) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(DESCR, id).apply()
    }

    fun getUsername(context: Context): String {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(USERNAME, "0")!!
    }
    fun setUsername(context: Context, id: String) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(USERNAME, id).apply()
    }
    fun getDesig(context: Context): String {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(DESCR, "0")!!
    }

    fun setBranchId(context: Context, id: String) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(BRANCHID, id).apply()
    }

    fun getBranchId(context: Context): String {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(BRANCHID, "0")!!
    }

    fun setCustomerId(context: Context, id: String) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(CUSTOMERID, id).apply()
    }
    fun getCustomerId(context: Context): String {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(CUSTOMERID, "0")!!
    }

    internal fun logout(context: Context) {
        val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        // Removes every key in the default file, not only the ones defined here, and waits for the
        // disk write.
        editor.clear().commit()
        editor.apply()
    }
}
