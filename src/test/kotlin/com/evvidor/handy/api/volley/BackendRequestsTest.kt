package com.evvidor.handy.api.volley

import com.evvidor.handy.SessionTest
import com.evvidor.handy.TestSession
import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.db.DbManager
import com.evvidor.handy.domain.util.OperationResult
import com.evvidor.handy.salesorder.models.product.PriceListItem
import com.evvidor.handy.services.CustomerService
import com.evvidor.handy.services.PriceListService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * The Volley requests against the in-process backend, signed with the stored user: JSON, the customer and price-list
 * CSV files imported into the database, and a PDF file.
 */
@RunWith(RobolectricTestRunner::class)
class BackendRequestsTest : SessionTest(null) {

    @Before
    fun setUp() {
        TestSession.storeSession(backend)
    }

    @Test
    fun jsonAnswerReachesTheListener() {
        var token: String? = null
        HandyApiClient.performFirebaseAuth({ token = it.getString("customAuthToken") }, { token = "error: $it" })

        assertEquals(3, await("token") { token }.split(".").size)
        assertTrue(backend.log.contains("GET /login/firebaseAuth -> 200"))
    }

    @Test
    fun customerCsvReplacesTheStoredCustomers() {
        DbManager.getInstance().writableDb.execSQL("insert into customer (_id, code, description, latitude, longitude, accuracy, " +
                "zone_id, enabled) values (999, 'OLD', 'Cliente dado de baja', 0, 0, 0, 1, 1)")
        var result: String? = null
        CustomerService.updateCustomerCsv(true, true, object : CustomerService.RequestListener {
            override fun onRequestSent() { result = "saved" }
            override fun onErrorSendingRequest(operationResult: OperationResult) { result = operationResult.message }
        })

        assertEquals("saved", await("customer import") { result })
        val rows = DbManager.getInstance().writableDb.rawQuery("select _id, enabled, balance from customer order by _id", null)
            .use { c -> generateSequence { if (c.moveToNext()) "${c.getLong(0)}:${c.getInt(1)}:${c.getDouble(2)}" else null }.toList() }
        assertEquals(listOf("101:1:350.5", "102:1:0.0", "103:1:0.0", "104:1:0.0", "105:1:0.0", "999:0:0.0"), rows)
    }

    @Test
    fun priceListCsvGivesEachProductItsListPrices() {
        var result: String? = null
        PriceListService.updatePriceLists(object : PriceListService.PriceListUpdateListener {
            override fun onPriceListUpdated() { result = "saved" }
            override fun onErrorUpdatingPriceList(operationResult: OperationResult) { result = operationResult.message }
        })

        assertEquals("saved", await("price list import") { result })
        assertEquals(listOf(1L to 18.5, 2L to 16.0), PriceListItem.findAllByProduct(1).map { it.priceListId to it.price }.sortedBy { it.first })
    }

    @Test
    fun pdfIsSavedInTheFilesDirAndAMissingOneGivesAnEmptyPath() {
        var pdf: File? = null
        var missing: File? = null
        HandyApiClient.downloadStandAssemblePdfFile("${backend.url()}/stand/assembleFile?id=1", { pdf = it }, { pdf = File("error $it") })
        HandyApiClient.downloadStandAssemblePdfFile("${backend.url()}/stand/assembleFile?id=99", { missing = it }, { missing = File("error $it") })

        val file = await("pdf") { pdf }
        assertEquals(RuntimeEnvironment.getApplication().filesDir, file.parentFile)
        assertEquals("%PDF", file.readText(Charsets.ISO_8859_1).take(4))
        assertEquals("", await("missing pdf") { missing }.path)
    }

    /** Runs the main looper until [value] is non-null (Volley and the imports answer from background threads). */
    private fun <T> await(what: String, value: () -> T?): T {
        var found: T? = null
        TestSession.waitUntil(what, 10_000) { found = value(); found != null }
        return found!!
    }
}
