/*
 * Application subclass whose onCreate only runs the framework default.
 */
package `in`.bravara.oshaanttalks

import android.app.Application

class App :Application(){

    override fun onCreate() {
        super.onCreate()
    }
}
