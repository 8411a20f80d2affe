/*
 * Keeps event id strings as a JSON array in preferences under "event_id", appending one id per
 * call on a background thread, and only while the user is not logged in.
 */
package com.torvelia.old.search

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.sp.PreferManager
import kotlin.concurrent.thread

object UserSearchEventOperator {
    private fun loadEventIds(): ArrayList<String> {
        val result = PreferManager.getInstance().defaultValue("[]").key("event_id").get()
        return Gson().fromJson(result.toString(), object : TypeToken<ArrayList<String>>() {}.type)
    }

    fun saveEventId(id: String) {
        thread {
            // Locking on the object makes the load, append and save run as one step, so parallel
            // calls cannot overwrite each other's ids.
            if (!UserInfoMgr.instance.isLogin()) synchronized(this) {
                val list = loadEventIds()
                list.add(id)
                val body = Gson().toJson(list)
                PreferManager.getInstance().value(body).key("event_id").save()
            }
        }
    }
}
