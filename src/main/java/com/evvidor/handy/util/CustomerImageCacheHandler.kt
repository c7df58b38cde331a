package com.evvidor.handy.util

import com.google.gson.Gson
import com.evvidor.handy.ConfigurationsManager

import java.util.ArrayList

/**
 * Instances are stored as their Gson JSON strings, so equality depends on all four fields
 * serializing identically.
 */
class CustomerImageCacheHandler(val customerId: Long, val bucketName: String, val imageName: String, val imagePath: String) {

    fun save() {
        val gson = Gson()
        val json = gson.toJson(this)
        val configurations = ConfigurationsManager.loadConfigurations()

        // A copy of the set is changed, since Android's stored set must not be modified in place
        // (an edited stored set is not seen as a change), then saveConfigurations stores it.
        configurations.cachedPicturesDataSet = HashSet(configurations.cachedPicturesDataSet).also { it.add(json) }
        ConfigurationsManager.saveConfigurations(configurations)
    }

    fun remove() {
        val configurations = ConfigurationsManager.loadConfigurations()
        val gson = Gson()
        val json = gson.toJson(this)

        // Removal matches the JSON text exactly, so any field difference leaves the entry in
        // place.
        configurations.cachedPicturesDataSet = HashSet(configurations.cachedPicturesDataSet).also { it.remove(json) }
        ConfigurationsManager.saveConfigurations(configurations)
    }

    companion object {

        fun loadCachedPicturesDataList(): ArrayList<CustomerImageCacheHandler> {
            val configurations = ConfigurationsManager.loadConfigurations()

            val persistentSet = configurations.cachedPicturesDataSet
            val dataList = ArrayList<CustomerImageCacheHandler>()
            // This throws if the cached set is null.
            for (s in persistentSet!!) {
                val gson = Gson()
                val data = gson.fromJson(s, CustomerImageCacheHandler::class.java)
                dataList.add(data)
            }
            return dataList
        }
    }


}
