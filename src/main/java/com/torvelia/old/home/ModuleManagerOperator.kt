/*
 * Reads a JSON map of helper ids to sort lists, stored in preferences under "moduleEditJson", and
 * returns the list for the current JAssistMgr.helperId.
 */
package com.torvelia.old.home

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torvelia.data.manager.JAssistMgr
import com.torvelia.data.model.bean.Sort
import com.torvelia.data.sp.PreferManager

object ModuleManagerOperator {

    fun getModuleSorts(): ArrayList<Sort> {
        val hashMap: HashMap<String, List<Sort>> = loadModuleSortMap();
        // A missing key or a null entry both yield a new empty list, so callers never receive
        // null.
        return if (hashMap.containsKey(JAssistMgr.helperId)) hashMap[JAssistMgr.helperId] as ArrayList<Sort>?
        ?: ArrayList() else ArrayList()
    }

    fun loadModuleSortMap(): HashMap<String, List<Sort>> {
        val hashMap: HashMap<String, List<Sort>> = HashMap<String, List<Sort>>();
        val string = PreferManager.getInstance().key(
            "moduleEditJson"
        ).defaultValue("").get() as String
        // When nothing is stored yet, the code skips Gson and returns an empty map; a null parse
        // result is also replaced by an empty map.
        return if (string.isNullOrEmpty()) {
            hashMap;
        } else {
            Gson().fromJson<HashMap<String, List<Sort>>>(
                string,
                object : TypeToken<HashMap<String, List<Sort>>>() {}.type
            ) ?: HashMap()
        }
    }
}
