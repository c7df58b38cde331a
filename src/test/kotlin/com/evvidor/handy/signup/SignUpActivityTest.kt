package com.evvidor.handy.signup

import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.evvidor.handy.R
import com.evvidor.handy.SessionTest
import com.evvidor.handy.TestSession
import com.evvidor.handy.login.latestDialogMessage
import com.evvidor.handy.login.waitForStartOf
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SignUpActivityTest : SessionTest(null) {

    private fun newUser() = backend.store().find("users", "username", "nueva@handy.test")

    @Test
    fun signUpCreatesThePendingAccountAndTheEmailedCodeActivatesIt() {
        val signUp = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()
        val field = signUp.findViewById<EditText>(R.id.fragment_sign_up_one_field_edit)
        val next = signUp.findViewById<View>(R.id.activity_sign_up_next_button)
        field.setText("nueva@handy.test"); next.performClick()
        signUp.findViewById<EditText>(R.id.fragment_sign_up_password_edit).setText("secreto1"); next.performClick()
        field.setText("Ana Nueva"); next.performClick()
        field.setText("Abarrotes Ana"); next.performClick()
        field.performClick()
        val operationTypes = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        operationTypes.performItemClick(null, 1, 1)
        assertEquals(signUp.getString(R.string.operation_type_route_sale_name), field.text.toString())
        next.performClick()
        field.setText("5587654321"); next.performClick()

        val activation = waitForStartOf(ActivateAccountActivity::class.java)
        assertEquals("PENDING", newUser().get("status").asString)
        assertEquals("Ana Nueva", newUser().get("name").asString)
        assertEquals("Abarrotes Ana", newUser().get("signupCompany").asString)
        assertEquals("secreto1", newUser().get("password").asString)
        assertEquals(true, newUser().get("phoneNumber").asString.endsWith("5587654321"))

        val activate = Robolectric.buildActivity(ActivateAccountActivity::class.java, activation).setup().get()
        val firstCode = newUser().get("activationCode").asString
        activate.findViewById<View>(R.id.tv_resend).performClick()
        TestSession.waitUntil { newUser().get("activationCode").asString != firstCode }

        val boxes = listOf(R.id.otp_box_1, R.id.otp_box_2, R.id.otp_box_3, R.id.otp_box_4, R.id.otp_box_5, R.id.otp_box_6)
            .map { activate.findViewById<EditText>(it) }
        boxes.forEachIndexed { i, box -> box.setText(firstCode[i].toString()) }
        activate.findViewById<View>(R.id.verify).performClick()
        TestSession.waitUntil { latestDialogMessage() == "El código no es correcto" }
        assertEquals("PENDING", newUser().get("status").asString)

        val code = newUser().get("activationCode").asString
        boxes.forEachIndexed { i, box -> box.setText(code[i].toString()) }
        activate.findViewById<View>(R.id.verify).performClick()
        TestSession.waitUntil { activate.isFinishing }
        assertEquals("ENABLED", newUser().get("status").asString)
    }
}
