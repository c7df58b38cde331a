/*
 * Callback contract that reports whether an object save succeeded.
 */
package com.evvidor.handy.db.listeners

interface ObjectSavedListener {
    fun onObjectSaved(success: Boolean)
}
