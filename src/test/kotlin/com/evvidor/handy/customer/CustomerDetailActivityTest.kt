package com.evvidor.handy.customer

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.R
import com.evvidor.handy.SessionTest
import com.evvidor.handy.TestSession
import com.evvidor.handy.activities.customer.CustomerPhotosActivity
import com.evvidor.handy.activities.customer.CustomerPictureActivity
import com.evvidor.handy.activities.customer.EditCustomerActivity
import com.evvidor.handy.databinding.ActivityCameraCaptureBinding
import com.evvidor.handy.databinding.ActivityCustomerDetailBinding
import com.evvidor.handy.databinding.ActivityCustomerPhotosBinding
import com.evvidor.handy.databinding.ActivityEditCustomerBinding
import com.evvidor.handy.databinding.CustomerDetailBinding
import com.evvidor.handy.databinding.CustomerPictureInfoDialogBinding
import com.evvidor.handy.db.DbManager
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.customer.CustomerPicture
import com.evvidor.handy.domain.facturama.PaymentForm
import com.evvidor.handy.domain.facturama.PaymentMethod
import com.evvidor.handy.product.ImageSwipeFragment
import com.evvidor.handy.services.UploaderService
import handybackend.Backend
import handybackend.Store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Calendar

/**
 * The customer panel's jobs, each started from the customer's detail screen: edit, schedule a
 * visit, take a photo, make it the favourite one and share it once uploaded.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CustomerDetailActivityTest : SessionTest() {

    private lateinit var detail: CustomerDetailActivity
    private lateinit var panel: CustomerDetailBinding

    @Before
    fun setUp() {
        // FileProvider keeps the paths of the files dir it first served, an earlier test's application's.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        val intent = Intent(RuntimeEnvironment.getApplication(), CustomerDetailActivity::class.java).putExtra("customerId", 101L)
        detail = Robolectric.buildActivity(CustomerDetailActivity::class.java, intent).setup().get()
        val binding = ActivityCustomerDetailBinding.bind(TestSession.contentOf(detail))
        panel = CustomerDetailBinding.bind(binding.customerDetailContainer.getChildAt(0))
        TestSession.waitUntil { panel.customerDetailNameTextView.text.toString() == "Abarrotes La Esperanza" }
    }

    private fun backendCustomer() = backend.store().byId("customers", 101)

    private fun clickToolbarItem(toolbar: Toolbar) = toolbar.menu.performIdentifierAction(toolbar.menu.getItem(0).itemId, 0)

    /** Opens the detail screen's photo screen; the camera app it starts writes a photo where its intent points. */
    private fun photoScreenWithAPhotoTaken(): Pair<ActivityController<CustomerPictureActivity>, Intent> {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        detail.findViewById<android.view.View>(R.id.activity_customer_detail_image_button).performClick()
        val controller = Robolectric.buildActivity(CustomerPictureActivity::class.java, shadowOf(detail).nextStartedActivityForResult.intent).setup()
        TestSession.waitUntil { shadowOf(controller.get()).peekNextStartedActivityForResult() != null }
        val camera = shadowOf(controller.get()).nextStartedActivityForResult.intent
        File(controller.get().getExternalFilesDir(Environment.DIRECTORY_PICTURES), camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.lastPathSegment!!)
            .outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return Pair(controller, camera)
    }

    /** Saves the photo screen's photo: the screen ends OK and the photo's file is stored. */
    private fun saveAndCheckThePhotoIsStored(picture: CustomerPictureActivity) {
        val capture = ActivityCameraCaptureBinding.bind(TestSession.contentOf(picture))
        TestSession.waitUntil { capture.pictureThumbnail.drawable != null || picture.isFinishing }
        clickToolbarItem(capture.activityCameraCaptureToolbar)
        TestSession.waitUntil { picture.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(picture).resultCode)
        assertTrue(CustomerPictureActivity.localPictureFile(CustomerPicture.findAllByCustomer(101).single().filePath).length() > 0)
    }

    /** Builds the screen the detail screen started for a result. */
    private fun <T : Activity> startedForResult(activityClass: Class<T>): Pair<Intent, T> {
        val started = shadowOf(detail).nextStartedActivityForResult
        assertEquals(activityClass.name, started.intent.component?.className)
        return Pair(started.intent, Robolectric.buildActivity(activityClass, started.intent).setup().get())
    }

    @Test
    fun anEditIsSentAndStored() {
        panel.customerDetailEditButton.performClick()
        val (editIntent, edit) = startedForResult(EditCustomerActivity::class.java)
        val form = ActivityEditCustomerBinding.bind(TestSession.contentOf(edit))
        TestSession.waitUntil { form.activityEditCustomerOwner.text.toString() == "Maria Lopez" }

        form.activityEditCustomerOwner.setText("Rosa Lopez")
        form.activityEditCustomerPhoneNumber.setText("5500998877")
        clickToolbarItem(form.activityEditCustomerToolbar)
        TestSession.waitUntil { edit.isFinishing }

        assertEquals("Rosa Lopez", Store.str(backendCustomer(), "owner"))
        assertEquals("5500998877", Store.str(backendCustomer(), "phone_number"))
        assertEquals("5500998877", Customer.get(101)!!.phoneNumber)
        shadowOf(detail).receiveResult(editIntent, Activity.RESULT_OK, null)
        TestSession.waitUntil { panel.customerDetailPersonNameTextView.text.toString() == "Rosa Lopez" }
    }

    @Test
    fun aLocationTheBackendFailsToSaveIsReported() {
        backend.route("POST", "/sync/editCustomer") { Backend.Response.status(500) }
        val customer = Customer.get(101)!!
        val util = CustomerDetailUtil().apply { setup(detail, panel.root, customer, detail) }
        CustomerDetailUtilPresenter(util, CustomerDetailUtilDb(), CustomerDetailUtilApi()).sendEditedCustomerLocation(customer)

        TestSession.waitUntil("the error toast") { ShadowToast.getTextOfLatestToast() == detail.getString(R.string.volley_error_edit_customer) }
    }

    @Test
    fun theStoredPaymentFormAndMethodAreShown() {
        ConfigurationsManager.saveConfigurations(ConfigurationsManager.loadConfigurations().apply { isHasFacturamaIntegration = true })
        PaymentForm(3, "Transferencia", "03").save()
        PaymentMethod(2, "Parcialidades", "PPD").save()
        DbManager.getInstance().writableDb.execSQL("update customer set payment_forms = 3, payment_methods = 2 where _id = 101")
        val intent = Intent(RuntimeEnvironment.getApplication(), CustomerDetailActivity::class.java).putExtra("customerId", 101L)
        val shown = CustomerDetailBinding.bind(ActivityCustomerDetailBinding.bind(TestSession.contentOf(
            Robolectric.buildActivity(CustomerDetailActivity::class.java, intent).setup().get())).customerDetailContainer.getChildAt(0))
        TestSession.waitUntil { shown.customerDetailPaymentForm.text.isNotEmpty() }

        assertEquals("03 - Transferencia", shown.customerDetailPaymentForm.text.toString())
        assertEquals("PPD - Parcialidades", shown.customerDetailPaymentMethod.text.toString())
    }

    @Test
    fun aVisitIsScheduledAndSent() {
        panel.customerDetailScheduleButton.performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        val tomorrow = Calendar.getInstance()
        tomorrow.add(Calendar.DAY_OF_MONTH, 1)
        dialog.findViewById<DatePicker>(R.id.date_picker)
            .updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH))
        dialog.findViewById<EditText>(R.id.edit_text_hours).setText("45")
        dialog.findViewById<EditText>(R.id.edit_text_comment).setText("Visita de prueba agendada")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        TestSession.waitUntil { backend.store().all("scheduledVisits").any { Store.str(it, "comment") == "Visita de prueba agendada" } }
        val sent = backend.store().all("scheduledVisits").first { Store.str(it, "comment") == "Visita de prueba agendada" }
        assertEquals(101L, Store.num(sent, "customer_id"))
        assertEquals(45 * 60_000L, Store.num(sent, "end") - Store.num(sent, "start"))
    }

    @Test
    fun theFirstPhotoAsksForTheCameraPermission() {
        val dialogBefore = ShadowDialog.getLatestDialog()
        detail.findViewById<android.view.View>(R.id.activity_customer_detail_image_button).performClick()
        val (_, picture) = startedForResult(CustomerPictureActivity::class.java)
        TestSession.waitUntil { shadowOf(picture).lastRequestedPermission != null || ShadowDialog.getLatestDialog() !== dialogBefore }

        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(picture).lastRequestedPermission?.requestedPermissions?.toList())
    }

    @Test
    fun aYearlyVisitRepeatsOnItsOwnDate() {
        panel.customerDetailScheduleButton.performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.findViewById<DatePicker>(R.id.date_picker).updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, Calendar.JUNE, 15)
        dialog.findViewById<Spinner>(R.id.spinner_repeat).setSelection(4, false) // Anual
        dialog.findViewById<EditText>(R.id.edit_text_hours).setText("30")
        dialog.findViewById<EditText>(R.id.edit_text_comment).setText("Visita anual")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        TestSession.waitUntil { backend.store().all("scheduledVisits").any { Store.str(it, "comment") == "Visita anual" } }
        val sent = backend.store().all("scheduledVisits").first { Store.str(it, "comment") == "Visita anual" }
        assertTrue(Store.str(sent, "recurrence"), Store.str(sent, "recurrence").startsWith("FREQ=YEARLY;BYMONTH=6;BYMONTHDAY=15;INTERVAL=1;"))
    }

    @Test
    fun aPhotoIsTakenStoredAndMadeTheFavourite() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        detail.findViewById<android.view.View>(R.id.activity_customer_detail_image_button).performClick()
        val (_, picture) = startedForResult(CustomerPictureActivity::class.java)
        TestSession.waitUntil { shadowOf(picture).peekNextStartedActivityForResult() != null }

        // The camera app writes the photo where the intent's output uri points (a file of the
        // app's pictures directory, by name) and answers OK.
        val camera = shadowOf(picture).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        val output = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        File(picture.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.lastPathSegment!!).outputStream().use {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        shadowOf(picture).receiveResult(camera, Activity.RESULT_OK, null)
        val capture = ActivityCameraCaptureBinding.bind(TestSession.contentOf(picture))
        TestSession.waitUntil { capture.pictureThumbnail.drawable != null }
        capture.activityCameraCaptureComment.setText("Fachada")
        clickToolbarItem(capture.activityCameraCaptureToolbar)
        TestSession.waitUntil { picture.isFinishing }
        val stored = CustomerPicture.findAllByCustomer(101).single()
        assertEquals("Fachada", stored.comment)
        assertEquals(Activity.RESULT_OK, shadowOf(picture).resultCode)

        val photosIntent = Intent(RuntimeEnvironment.getApplication(), CustomerPhotosActivity::class.java).putExtra("customerId", 101L)
        val photos = Robolectric.buildActivity(CustomerPhotosActivity::class.java, photosIntent).setup().get()
        val list = ActivityCustomerPhotosBinding.bind(TestSession.contentOf(photos)).activityCustomerPhotosRecycler
        TestSession.waitUntil { list.adapter?.itemCount == 1 && list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.info_button).performClick()
        val info = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        info.findViewById<android.widget.CheckBox>(R.id.customer_info_favorite).isChecked = true
        info.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        TestSession.waitUntil { Store.str(backendCustomer(), "favorite_picture_url") == stored.filePath }
        assertEquals(stored.filePath, Customer.get(101)!!.favoritePictureUrl)
        assertTrue(CustomerPictureActivity.localPictureFile(stored.filePath).length() > 0)

        // Uploaded (S3, then the backend) and synced back, it is the customer's remote photo: its thumbnail loads and it shares.
        UploaderService.uploadPicturesToAws()
        TestSession.waitUntil("the S3 upload", 30_000) { CustomerPicture.get(stored.id).isSentToPictureUploader }
        UploaderService.uploadPicturesToAws()
        TestSession.waitUntil("the synced photo", 30_000) { !Customer.get(101)!!.pictures.isNullOrEmpty() }
        val remote = Robolectric.buildActivity(CustomerPhotosActivity::class.java, photosIntent).setup().get()
        val remoteList = ActivityCustomerPhotosBinding.bind(TestSession.contentOf(remote)).activityCustomerPhotosRecycler
        fun row() = remoteList.findViewHolderForAdapterPosition(0)?.itemView
        TestSession.waitUntil("the thumbnail", 30_000) { row()?.findViewById<ImageView>(R.id.customer_photos_list_item_image)?.drawable != null }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED) // the device's storage, where the share saves it
        row()!!.findViewById<android.view.View>(R.id.share_button).performClick()
        TestSession.waitUntil("the share", 30_000) { shadowOf(remote).peekNextStartedActivity()?.action == Intent.ACTION_CHOOSER }
    }

    /**
     * The photo screen is made again while the camera app is in front (the device turned, or the
     * app's process was ended): the photo the camera then returns is kept and stored.
     */
    @Test
    fun aPhotoTakenWhileThePhotoScreenWasMadeAgainIsStored() {
        val (first, camera) = photoScreenWithAPhotoTaken()
        val pictureIntent = first.get().intent
        val saved = Bundle()
        first.pause().stop().saveInstanceState(saved).destroy()

        // As on a device, the camera's answer reaches the new screen before it resumes.
        val again = Robolectric.buildActivity(CustomerPictureActivity::class.java, pictureIntent).create(saved).start().restoreInstanceState(saved)
        val picture = again.get()
        shadowOf(picture).receiveResult(camera, Activity.RESULT_OK, null)
        again.postCreate(saved).resume().visible()
        saveAndCheckThePhotoIsStored(picture)
    }

    /** The photo taken stays when the photo screen is made again (the device turned) and the camera it opens then is left. */
    @Test
    fun aPhotoTakenBeforeThePhotoScreenIsMadeAgainIsStored() {
        val (controller, camera) = photoScreenWithAPhotoTaken()
        shadowOf(controller.get()).receiveResult(camera, Activity.RESULT_OK, null)
        TestSession.waitUntil { ActivityCameraCaptureBinding.bind(TestSession.contentOf(controller.get())).pictureThumbnail.drawable != null }

        controller.recreate()
        val picture = controller.get()
        TestSession.waitUntil { shadowOf(picture).peekNextStartedActivityForResult() != null }
        shadowOf(picture).receiveResult(shadowOf(picture).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        saveAndCheckThePhotoIsStored(picture)
    }

    /** Back from the photo screen the customer is read again, and the page on screen shows the first of its photos now. */
    @Test
    fun pagesShowThePhotosReadAgain() {
        fun backFromPhotoScreenWith(pictures: String) {
            DbManager.getInstance().writableDb.execSQL("update customer set customer_pictures = ? where _id = 101", arrayOf(pictures))
            detail.findViewById<android.view.View>(R.id.activity_customer_detail_image_button).performClick()
            shadowOf(detail).receiveResult(shadowOf(detail).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        }
        val pager = ActivityCustomerDetailBinding.bind(TestSession.contentOf(detail)).activityCustomerDetailPager
        fun pageOnScreen() = detail.supportFragmentManager.fragments.filterIsInstance<ImageSwipeFragment>().singleOrNull { it.isResumed }?.imagePath

        backFromPhotoScreenWith("fachada.jpg")
        TestSession.waitUntil { pageOnScreen() != null }
        backFromPhotoScreenWith("mostrador.jpg|fachada.jpg")
        TestSession.waitUntil { pager.adapter?.count == 2 }
        assertEquals(CustomerPictureActivity.localPictureFile("mostrador.jpg").absolutePath, pageOnScreen())
    }
}
