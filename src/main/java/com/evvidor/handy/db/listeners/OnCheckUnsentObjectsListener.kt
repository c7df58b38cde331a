/*
 * Callback contract that hands back a text of objects not yet sent.
 */
package com.evvidor.handy.db.listeners

interface OnCheckUnsentObjectsListener {
    fun onUnsentObjectsChecked(objectsNotSentString: String?)
}
