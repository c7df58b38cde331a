package com.evvidor.handy.customer

import android.app.AlertDialog
import android.content.DialogInterface
import android.location.Location
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evvidor.handy.R
import com.evvidor.handy.SessionTest
import com.evvidor.handy.TestSession
import com.evvidor.handy.activities.customer.CreateCustomerActivity
import com.evvidor.handy.databinding.ActivityCreateCustomerBinding
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.location.HandyRadar
import com.evvidor.handy.main.MainMenuActivity
import handybackend.Store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CreateCustomerActivityTest : SessionTest() {

    @Test
    fun aNewCustomerIsSavedUploadedAndVisited() {
        // The device was last seen a few metres from the seed customer C101.
        val here = Location("gps")
        here.latitude = 19.43265
        here.longitude = -99.13325
        HandyRadar.setLastKnownLocation(here)
        val activity = Robolectric.buildActivity(CreateCustomerActivity::class.java).setup().get()
        val form = ActivityCreateCustomerBinding.bind(TestSession.contentOf(activity))

        // Customers already at this place are shown first; the user creates the new one anyway.
        TestSession.waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        val nearby = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        val rows = nearby.findViewById<RecyclerView>(R.id.fragment_show_customer_nearby_dialog_recycler)
        TestSession.waitUntil { rows.findViewHolderForAdapterPosition(0) != null }
        assertEquals("C101", rows.findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<TextView>(R.id.reward_dialog_list_item_name).text.toString())
        nearby.findViewById<android.view.View>(R.id.fragment_show_customer_nearby_dialog_ok_button).performClick()

        TestSession.waitUntil { form.activityCreateCustomerZonesSpinner.adapter?.count == 2 }
        form.activityCreateCustomerNameEdit.setText("Cremeria Santa Fe")
        form.activityCustomerCreateAddress.setText("Av. Juarez")
        form.activityCustomerCreateNumber.setText("12")
        form.activityCustomerCreateOwner.setText("Luis Perez")
        form.activityCreateCustomerZonesSpinner.setSelection(1)
        form.activityCreateCustomerToolbar.menu.performIdentifierAction(form.activityCreateCustomerToolbar.menu.getItem(0).itemId, 0)

        // Not in a visit: the user starts one with the new customer.
        TestSession.waitUntil { ShadowDialog.getLatestDialog() != nearby }
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        val app = shadowOf(RuntimeEnvironment.getApplication())
        TestSession.waitUntil { app.peekNextStartedActivity()?.component?.className == MainMenuActivity::class.java.name }
        val sent = backend.store().all("customers").single { Store.str(it, "description") == "Cremeria Santa Fe" }
        assertEquals("Av. Juarez 12", Store.str(sent, "address"))
        assertEquals(2L, Store.num(sent, "zone_id"))
        assertTrue(Store.bool(sent, "prospect"))
        assertEquals(19.43265, Store.dbl(sent, "latitude"), 1e-6)
        val visited = Customer.get(app.nextStartedActivity.getLongExtra("customer_id", 0))!!
        assertEquals("Cremeria Santa Fe", visited.description)
    }
}
