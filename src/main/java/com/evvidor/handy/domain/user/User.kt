/*
 * Holds a user's account fields and the string constants for user types, inventory statuses and
 * route types. Only isSalesType has logic, and it reads the stored configuration again on each
 * call.
 */
package com.evvidor.handy.domain.user

import com.evvidor.handy.ConfigurationsManager

class User {
    var id:Long? = null
    var username:String? = null
    var password:String? = null
    var name:String? = null
    var company:String = ""
    var phoneNumber:String = ""
    var role:String = ""
    var companyId:String? = null
    var geoSparkId: String? = null
    var isTrialing: Boolean? = false
    var userCrispUuid: String? = null

    companion object {
        //region User Types
        const val TYPE_SALES = "SALES"
        const val TYPE_DELIVERY = "DELIVERY"
        const val TYPE_ROUTESALE = "ROUTESALE"
        //endregion

        //region UserInventory Status
        const val USER_INVENTORY_STATUS_INVENTORY_DENIED = "INVENTORY_DENIED"
        const val USER_INVENTORY_STATUS_INVENTORY_CLOSED = "INVENTORY_CLOSED"
        const val USER_INVENTORY_STATUS_ACCEPTED = "ACCEPTED"
        const val USER_INVENTORY_STATUS_RECEIVED = "RECEIVED"
        //endregion

        //region Route Types
        const val ROUTE_TYPE_SALE = "ROUTESALE"
        const val ROUTE_TYPE_DELIVERY = "DELIVERYROUTE"
        const val ROUTE_TYPE_ROUTE = "ROUTE"
        const val ROUTE_TYPE_NONE = "NONE"
        //endregion

        const val NO_PICTURE_URL = "https://cdn.vendor.example/web-app/sales/user-profile.png"

        /**
         * Returns true for any of the three user types, delivery included, and false for any other
         * configured type.
         */
        fun isSalesType(): Boolean {
            val configs = ConfigurationsManager.loadConfigurations()
            return configs.userType == User.TYPE_SALES || configs.userType == User.TYPE_ROUTESALE || configs.userType == User.TYPE_DELIVERY
        }
    }
}
