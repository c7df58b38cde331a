/*
 * Callback contract that reports whether an object save succeeded.
 */
package com.evvidor.handy.db.listeners

interface OnObjectSavedListener {

    fun onObjectSaved(success: Boolean)
}
