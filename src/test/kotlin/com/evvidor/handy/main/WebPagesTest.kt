package com.evvidor.handy.main

import android.content.Intent
import android.location.Location
import android.view.View
import android.webkit.HttpAuthHandler
import android.webkit.WebView
import com.evvidor.handy.Constants
import com.evvidor.handy.R
import com.evvidor.handy.SessionTest
import com.evvidor.handy.TestSession
import com.evvidor.handy.activities.ProductsSummaryActivity
import com.evvidor.handy.activities.SalesOrderHistoryActivity
import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.location.HandyRadar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The web view only renders: what the app hands it (address and headers) is asked of the backend
 * stand-in the way the web view would.
 */
@RunWith(RobolectricTestRunner::class)
class WebPagesTest : SessionTest() {

    private fun fetch(url: String, headers: Map<String, String>): Pair<Int, String> {
        val connection = URL(url).openConnection() as HttpURLConnection
        headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
        val code = connection.responseCode
        val body = (if (code < 400) connection.inputStream else connection.errorStream)?.bufferedReader()?.readText() ?: ""
        return code to body
    }

    private fun loaded(webView: WebView) = shadowOf(webView).lastLoadedUrl to shadowOf(webView).lastAdditionalHttpHeaders

    /** Keeps the user name and password a web view client answers a login request with. */
    private class LoginAnswer : HttpAuthHandler() {
        var credentials: Pair<String, String>? = null
        override fun proceed(username: String, password: String) { credentials = username to password }
    }

    @Test
    fun reportPagesGiveTheUsersCredentialsOnlyToTheBackend() {
        val app = RuntimeEnvironment.getApplication()
        val summaryUrl = HandyApiClient.buildUrl("/report/quantitiesSummary?start=2024-01-01&end=2024-01-01&type=SALES")
        val summary = Robolectric.buildActivity(ProductsSummaryActivity::class.java,
            Intent(app, ProductsSummaryActivity::class.java).putExtra("url", summaryUrl)).setup().get()
        val reports = Robolectric.buildActivity(ReportsActivity::class.java,
            Intent(app, ReportsActivity::class.java).putExtra("type", "SALES")).setup().get()
        for (webView in listOf<WebView>(summary.findViewById(R.id.activity_default_web_view_webView), reports.findViewById(R.id.fragment_dashboard_web_view))) {
            val client = shadowOf(webView).webViewClient
            val backend = LoginAnswer().also { client.onReceivedHttpAuthRequest(webView, it, URL(Constants.urlPrefix).host, "") }
            assertEquals(TestSession.SELLER to TestSession.SELLER_PASSWORD, backend.credentials)
            // A page linked from the report, on another site, asks for a login.
            val otherSite = LoginAnswer().also { client.onReceivedHttpAuthRequest(webView, it, "www.example.com", "") }
            assertNull(otherSite.credentials)
        }
    }

    @Test
    fun orderHistoryFromCustomerPanelLoadsWithTheUsersCredentials() {
        HandyRadar.setLastKnownLocation(Location("gps").apply { latitude = 19.4326; longitude = -99.1332 })
        val activity = SeedUserSession.startMainMenu()
        activity.showCustomerPanel(Customer.getAllCustomers().first { it.code == "C101" })
        TestSession.waitUntil { activity.findViewById<View>(R.id.sales_order_history_button_layout) != null }
        activity.findViewById<View>(R.id.sales_order_history_button_layout).performClick()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(SalesOrderHistoryActivity::class.java.name, intent.component!!.className)

        val page = Robolectric.buildActivity(SalesOrderHistoryActivity::class.java, intent).setup().get()
        val (url, headers) = loaded(page.findViewById(R.id.activity_default_web_view_webView))
        val (code, body) = fetch(url, headers)
        assertEquals(200, code)
        assertTrue(body, body.contains("Pedidos de Abarrotes La Esperanza"))
        assertEquals(401, fetch(url, emptyMap()).first)
    }

    @Test
    fun reportMovesToThePreviousDay() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ReportsActivity::class.java).putExtra("type", "SALES")
        val reports = Robolectric.buildActivity(ReportsActivity::class.java, intent).setup().get()
        reports.findViewById<View>(R.id.fragment_dashboard_previous_day_button).performClick()

        val (url, headers) = loaded(reports.findViewById(R.id.fragment_dashboard_web_view))
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -1) }
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(yesterday.time)
        assertTrue(url, url.endsWith("/report/quantitiesSummary?start=$day&end=$day&type=SALES"))
        val (code, body) = fetch(url, headers)
        assertEquals(200, code)
        assertTrue(body, body.contains("Tipo: SALES"))
    }
}
