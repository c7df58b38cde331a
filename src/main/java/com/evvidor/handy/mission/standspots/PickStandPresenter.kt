package com.evvidor.handy.mission.standspots

/**
 * Presenter for Pick Stand Screen.
 */
class PickStandPresenter(private val pickStandView: PickStandContract.View,
                         private val pickStandApi: PickStandContract.Api) : PickStandContract.Action {

    /**
     * Loads stand database from DB
     */
    override fun getAllStands() {
        // The view is called from whatever thread DbTaskManager runs the listener on, so
        // displayStands must tolerate that.
        pickStandApi.getAllStands {
            pickStandView.displayStands(it)
        }
    }

}
