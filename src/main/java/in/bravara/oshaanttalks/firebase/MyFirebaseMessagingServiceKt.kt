@file:JvmName("MyFirebaseMessagingServiceKt")

package `in`.bravara.oshaanttalks.firebase

/**
 * Latest registration token. It stays null until onNewToken runs in this process.
 */
var token :String? = null
