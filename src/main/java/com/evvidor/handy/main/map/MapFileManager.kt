/*
 * Keeps one route, a list of LatLng points serialized by Gson, in a fixed file under the app's
 * internal files directory, so it can be written, read back and deleted later. Each method
 * rebuilds the File from the application context. Writing replaces the whole file, reading returns
 * null when the file is missing or unparsable, and errors are logged under the Route category
 * instead of being thrown.
 */
package com.evvidor.handy.main.map

import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.services.LogService
import java.io.File
import java.io.FileOutputStream

class MapFileManager : MapContract.FileManager {

    /**
     * Resolves the path on every call, so HandyApplication.appContext must already be set.
     */
    override fun getJsonFile(): File {
        return File(HandyApplication.appContext.filesDir, JSON_FILE_NAME)
    }

    override fun deleteJsonFile() {
        if (getJsonFile().exists()) {
            getJsonFile().delete()
        }
    }

    override fun storePolylineListToJsonFile(listRoute: List<LatLng>) {
        if (!getJsonFile().exists()) {
            try {
                // If creation fails, the method logs the error and returns without writing
                // anything.
                getJsonFile().createNewFile()
            } catch (e: Exception) {
                LogService.log("Error creating map's polyline json file", LogService.LogLevel.ERROR,
                        LogService.LogCategory.Route, e)
                return
            }
        }

        try {
            // Overwrites any earlier route, so only the latest list is kept. The writer is closed
            // even if write throws.
            val writer = FileOutputStream(getJsonFile()).bufferedWriter()
            writer.use { it.write(Gson().toJson(listRoute)) }
        } catch (e: Exception) {
            LogService.log("Error writing route list to map's polyline json file",
                    LogService.LogLevel.ERROR,
                    LogService.LogCategory.Route, e)
        }
    }

    override fun readPolylineJsonFileToList(): List<LatLng>? {
        if (!getJsonFile().exists()) {
            return null
        }

        try {
            // An empty file yields an empty string, for which Gson returns null instead of a list.
            var lineList = ""
            getJsonFile().forEachLine {
                lineList += it + "\n"
            }
            // The TypeToken keeps the generic element type, so Gson builds LatLng objects instead
            // of generic maps.
            val type = object : TypeToken<List<LatLng>>() {}.type
            return Gson().fromJson(lineList, type)
        } catch (e: Exception) {
            LogService.log("Error reading map's polyline json file to list",
                    LogService.LogLevel.ERROR,
                    LogService.LogCategory.Route, e)
            return null
        }
    }

    companion object {
        private const val JSON_FILE_NAME = "map_polyline_json_file"
    }

}
