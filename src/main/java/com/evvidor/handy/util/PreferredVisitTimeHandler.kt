package com.evvidor.handy.util

import com.google.gson.Gson
import com.evvidor.handy.ConfigurationsManager

/**
 * Handles the preferred visit time data in locally stored configurations
 * The class contains functions that handle the saving, removing and resetting of the selected preferred visit date
 */
class PreferredVisitTimeHandler(val customerId: Long, val preferredTime : String) {
    /**
     * Creates a serialized string from the customerId and the preferredTime and tries to add or replace the
     * string in the preferredVisitDataSet set of the configurations
     */
    fun save()
    {
        val gson = Gson()
        val serializedPVTHandler: String = gson.toJson(this)

        val configurations = ConfigurationsManager.loadConfigurations()
        val preferredVisitDataSet: MutableSet<String> = configurations.preferredVisitDataSet

        // Removing the current entry first keeps one entry per customer. If duplicates already
        // exist, only the one found first is removed.
        val activePreferredVisitTime: String = loadPreferredTimeForCustomer(customerId)
        // An empty stored time is treated as no entry.
        if(activePreferredVisitTime.isNotEmpty())
        {
            val pvtHandlerForDeletion = PreferredVisitTimeHandler(customerId, activePreferredVisitTime)
            remove(pvtHandlerForDeletion)
        }

        preferredVisitDataSet.add(serializedPVTHandler)
    }

    /**
     * Creates a serialized string from the given handler and tries to remove the string
     * from the preferredVisitDataSet set of the configurations
     * @param preferredTimeToRemove the handler whose serialized form is removed
     */
    fun remove(preferredTimeToRemove: PreferredVisitTimeHandler)
    {

        val configurations = ConfigurationsManager.loadConfigurations()
        val preferredVisitDataSet: MutableSet<String> = configurations.preferredVisitDataSet
        val gson = Gson()
        // Removal matches the stored string exactly, so it only succeeds when the JSON built here
        // equals the one saved, field order included.
        val serializedPVTHandler: String = gson.toJson(preferredTimeToRemove)
        preferredVisitDataSet.remove(serializedPVTHandler)
    }

    /**
     * Loads the current active preferred time for the selected customerId (if exists), and then calls the
     * "remove" function of this class to remove the preferred visit time
     */
    fun reset()
    {
        val activePreferredTime = loadPreferredTimeForCustomer(customerId)
        if(activePreferredTime.isNotEmpty())
        {
            val pvtHandlerForDeletion = PreferredVisitTimeHandler(customerId, activePreferredTime)
            remove(pvtHandlerForDeletion)
        }
    }

    companion object
    {
        /**
         * Finds and returns the active preferred visit timeslot for the selected customer id
         * @return This function returns a Preferred Visit Time String if it's existing and an empty string if it's not.
         */
        fun loadPreferredTimeForCustomer(customerId: Long) : String
        {
            val configurations = ConfigurationsManager.loadConfigurations()
            val preferredVisitDataSet: MutableSet<String> = configurations.preferredVisitDataSet
            val preferredTimeSlotHandlerList: ArrayList<PreferredVisitTimeHandler> = ArrayList()

            for(serializedPreferredTimeSlot in preferredVisitDataSet)
            {
                // A malformed entry makes Gson throw, which aborts the whole lookup.
                preferredTimeSlotHandlerList.add(Gson().fromJson(serializedPreferredTimeSlot, PreferredVisitTimeHandler::class.java))
            }

            // With several entries for the customer, the first in the set's iteration order wins.
            val selectedCustomerPreferredVisitTimeSlot = preferredTimeSlotHandlerList.find  {
                it.customerId == customerId
            }

            // Returns an empty string, not null, when the customer has no entry.
            return selectedCustomerPreferredVisitTimeSlot?.preferredTime ?: String()
        }
    }
}
