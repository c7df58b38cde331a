package com.evvidor.handy.asset

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.widget.TextView

import com.evvidor.handy.R
import com.evvidor.handy.SessionTest
import com.evvidor.handy.TestSession
import com.evvidor.handy.assetModule.adapters.AssetExpandableListAdapter
import com.evvidor.handy.assetModule.adapters.ImageAssetSwipeAdapter
import com.evvidor.handy.assetModule.model.Asset
import com.evvidor.handy.assetModule.model.AssetMedia
import com.evvidor.handy.assetModule.view.AssetDetailActivity
import com.evvidor.handy.assetModule.view.AssetListActivity
import com.evvidor.handy.assetModule.view.AssetScanActivity
import com.evvidor.handy.assetModule.view.AssetVerifyActivity
import com.evvidor.handy.assetModule.view.ImageAssetSwipeFragment
import com.evvidor.handy.databinding.ActivityAssetDetailBinding
import com.evvidor.handy.databinding.ActivityAssetListBinding
import com.evvidor.handy.databinding.ActivityAssetVerifyBinding
import com.evvidor.handy.databinding.AssetDetailBinding
import com.evvidor.handy.db.DbManager
import com.google.gson.JsonParser
import handybackend.Store
import org.json.JSONObject

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import java.io.File

/**
 * The asset jobs of a seed customer (101, who holds asset 1, "Refrigerador Cola #1"): list by
 * model with sync, detail with comments, verification with a photo, scan.
 */
@RunWith(RobolectricTestRunner::class)
class AssetScreensTest : SessionTest() {

    private fun <T : Activity> open(type: Class<T>, extra: String, id: Long): T =
        Robolectric.buildActivity(type, Intent(RuntimeEnvironment.getApplication(), type).putExtra(extra, id)).setup().get()

    @Test
    fun customersAssetsAreListedByModelAndSyncBringsNewOnes() {
        val list = open(AssetListActivity::class.java, "customerId", 101L)
        val binding = ActivityAssetListBinding.bind(TestSession.contentOf(list))
        val adapter = binding.expandableListView.expandableListAdapter as AssetExpandableListAdapter
        fun shown() = adapter.groups.map { group -> group.title to group.items.map { it.description } }
        TestSession.waitUntil { shown() == listOf("Refrigerador vertical 1 puerta" to listOf("Refrigerador Cola #1")) }

        // An asset the company gives the customer after the login sync arrives with the screen's sync.
        backend.store().insert("assets", JsonParser.parseString("""{"description": "Enfriador #9", "modelId": 2,
            "barCode": "ACT-0009", "serialNumber": "ENH-2024-0009", "status": "assigned", "customerId": 101,
            "pictures": [], "monthlySales": 0.0, "lastUpdated": ${System.currentTimeMillis() + 1000}}""").asJsonObject)
        binding.assetListToolbar.menu.performIdentifierAction(binding.assetListToolbar.menu.getItem(0).itemId, 0)
        TestSession.waitUntil("synced list") {
            shown() == listOf("Enfriador horizontal" to listOf("Enfriador #9"),
                    "Refrigerador vertical 1 puerta" to listOf("Refrigerador Cola #1"))
        }
    }

    @Test
    fun assetDetailShowsItsComments() {
        val detail = open(AssetDetailActivity::class.java, "asset id", 1L)
        val panel = AssetDetailBinding.bind(ActivityAssetDetailBinding.bind(TestSession.contentOf(detail)).activityAssetDetailContainer.getChildAt(0))
        val comments = panel.rvListComments
        TestSession.waitUntil { comments.adapter?.itemCount == 1 && comments.findViewHolderForAdapterPosition(0) != null }
        val row = comments.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Funciona bien, limpio y con producto", row.findViewById<TextView>(R.id.tvDetail).text.toString())
        assertEquals("Supervisor Dos", row.findViewById<TextView>(R.id.tvUser).text.toString())
        assertEquals("RF1P-2021-0001", panel.tvAssetSerial.text.toString())
    }

    @Test
    fun verificationWithStatusCommentAndPhotoReachesTheBackend() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val verify = open(AssetVerifyActivity::class.java, "asset id", 1L)
        val binding = ActivityAssetVerifyBinding.bind(TestSession.contentOf(verify))
        TestSession.waitUntil { binding.tvAssetDescription.text.toString() == "Refrigerador Cola #1" }

        // The camera app writes the photo where the intent's output uri points and answers OK.
        binding.tvTakePicture.performClick()
        val camera = shadowOf(verify).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        val photo = File(verify.getExternalFilesDir(Environment.DIRECTORY_PICTURES), camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.lastPathSegment!!)
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(verify).receiveResult(camera, Activity.RESULT_OK, null)

        binding.rbWaste.isChecked = true
        binding.etDetail.setText("No enfria")
        binding.assetVerifyToolbar.menu.performIdentifierAction(binding.assetVerifyToolbar.menu.getItem(0).itemId, 0)
        TestSession.waitUntil { verify.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(verify).resultCode)

        val sent = backend.store().where("assetComments", "detailsComment", "No enfria").single()
        assertEquals("Descompuesto", Store.str(sent, "status"))
        assertEquals(1L, Store.num(sent, "assetId"))
        assertEquals(101L, Store.num(sent, "customerId"))
        assertEquals("broken", Store.str(backend.store().byId("assets", 1), "status"))
        assertEquals(1, Asset.get(1)!!.isVerified)
        TestSession.waitUntil("photo in S3") { backend.store().fileKeys().any { it.endsWith(photo.name) } }
    }

    @Test
    fun scannedSerialFindsItsAssetAndAnUnknownCodeIsReported() {
        val scan = open(AssetScanActivity::class.java, "customerId", 101L)
        val scanner = shadowOf(scan).nextStartedActivityForResult.intent
        assertEquals(AssetScanActivity.SCAN_ACTION, scanner.action)

        shadowOf(scan).receiveResult(scanner, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", "NO-EXISTE-1"))
        val instructions = scan.findViewById<TextView>(R.id.activity_scan_instructions)
        TestSession.waitUntil { instructions.text.contains("NO-EXISTE-1") }

        shadowOf(scan).receiveResult(scanner, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", "RF1P-2021-0001"))
        TestSession.waitUntil { scan.isFinishing }
        val detail = shadowOf(scan).nextStartedActivity
        assertEquals(AssetDetailActivity::class.java.name, detail.component?.className)
        assertEquals(1L, detail.getLongExtra("asset id", 0))
    }

    /**
     * Pictures of asset 1: after a rotation the share item takes the one on screen, and when the
     * asset is read again the pages show its pictures as they are now.
     */
    @Test
    fun assetPicturesPageAfterARotationAndARereading() {
        val app = RuntimeEnvironment.getApplication()
        fun storePictures(vararg ids: Int) = ids.map { id ->
            val picture = File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "$id").apply { writeText("") }
            val media = AssetMedia(JSONObject().put("id", id).put("url", picture.path), AssetMedia.TYPE_PICTURE, 1)
            DbManager.getInstance().writableDb.replace(AssetMedia.TABLE_NAME, null, media.contentValues)
            picture.path
        }
        val before = storePictures(51, 52)
        val controller = Robolectric.buildActivity(AssetDetailActivity::class.java,
                Intent(app, AssetDetailActivity::class.java).putExtra("asset id", 1L)).setup()
        fun binding() = ActivityAssetDetailBinding.bind(TestSession.contentOf(controller.get()))
        TestSession.waitUntil { binding().activityAssetDetailPager.adapter?.count == 2 }
        controller.recreate()
        TestSession.waitUntil { binding().activityAssetDetailPager.adapter?.count == 2 }

        val pager = binding().activityAssetDetailPager
        pager.currentItem = 1
        val toolbar = binding().activityAssetDetailToolbar
        toolbar.menu.performIdentifierAction(toolbar.menu.getItem(0).itemId, 0)
        assertEquals(before[1], (pager.adapter as ImageAssetSwipeAdapter).getCurrentBitmapPath(pager.currentItem).second)

        DbManager.getInstance().writableDb.delete(AssetMedia.TABLE_NAME, null, null)
        val now = storePictures(53)
        pager.currentItem = 0
        controller.get().displayAsset(Asset.get(1)!!)
        TestSession.waitUntil { pager.adapter?.count == 1 }
        val onScreen = controller.get().supportFragmentManager.fragments.filterIsInstance<ImageAssetSwipeFragment>().single { it.isResumed }
        assertEquals(now.single(), onScreen.imagePath)
    }
}
