/*
 * Splits stand picking into a view that displays stands, an action that requests them, and an API
 * that returns them through a callback.
 */
package com.evvidor.handy.mission.standspots

/**
 * Contract for Pick Stand Screen.
 */
interface PickStandContract {

    interface View {

        fun displayStands(standList: ArrayList<Stand>)
    }

    interface Action {

        fun getAllStands()
    }

    interface Api {

        fun getAllStands(listener: (standList: ArrayList<Stand>) -> Unit)
    }
}
