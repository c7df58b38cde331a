package com.evvidor.handy.mission.slides

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.evvidor.handy.R
import com.evvidor.handy.databinding.ActivitySignatureBinding
import com.evvidor.handy.domain.form.Question
import com.evvidor.handy.mission.FlowActivity
import com.evvidor.handy.product.model.Product
import com.evvidor.handy.util.CameraPermissionHandler

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import java.io.File

/**
 * What the mission slides, the screens they open and the form screen share: the question header,
 * the product picker, pictures from the platform camera and the signature pad.
 */
internal object SlideHelper {

    /** Form pictures live under Pictures/form (FormBuilderService uploads them from there). */
    const val FORM_PICTURES_DIR = "form"
    const val FORM_SIGNATURES_DIR = "form/signatures"
    /** Pictures of spot visits, earned spots and QA incidents, uploaded with the mission response. */
    const val MISSION_PICTURES_DIR = "mission"

    private const val QUESTION_COUNT_KEY = "question count"
    private const val QUESTION_KEY = "question"
    private const val CUSTOMER_ID_KEY = "customer id"

    /**
     * Gives a question slide its arguments and returns it. indexOnMission is the 1-based slide
     * index that FlowActivity reads back from the arguments under FlowActivity.SLIDE_INDEX_KEY;
     * customerId goes to the slides that list the customer's spots, inventory or prices.
     */
    fun <T : Fragment> withQuestion(slide: T, questionCount: Int, indexOnMission: Int, question: Question,
                                    customerId: Long? = null): T {
        val args = Bundle()
        args.putInt(QUESTION_COUNT_KEY, questionCount)
        args.putInt(FlowActivity.SLIDE_INDEX_KEY, indexOnMission)
        args.putParcelable(QUESTION_KEY, question)
        customerId?.let { args.putLong(CUSTOMER_ID_KEY, it) }
        slide.arguments = args
        return slide
    }

    /** The question given to the slide by withQuestion. */
    fun questionOf(slide: Fragment): Question = slide.requireArguments().getParcelable(QUESTION_KEY)!!

    fun customerIdOf(slide: Fragment): Long = slide.requireArguments().getLong(CUSTOMER_ID_KEY)

    /**
     * Shows "slide/count", the slide question's label and description, and the mandatory note
     * when the question is required.
     */
    fun bindHeader(slide: Fragment, index: TextView, title: TextView, description: TextView, mandatory: TextView?) {
        val question = questionOf(slide)
        val slideIndex = slide.requireArguments().getInt(FlowActivity.SLIDE_INDEX_KEY)
        index.text = slide.getString(R.string.slide_index_format, slideIndex,
            slide.requireArguments().getInt(QUESTION_COUNT_KEY))
        title.text = question.label
        description.text = question.description
        description.visibility = if (question.description.isNullOrEmpty()) View.GONE else View.VISIBLE
        mandatory?.setText(R.string.form_activity_ask_response_question)
        mandatory?.visibility = if (question.isRequired) View.VISIBLE else View.GONE
    }

    /** Calls onChanged with the field's text after every edit. */
    fun onTextChanged(edit: EditText, onChanged: (String) -> Unit) {
        edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = onChanged(s.toString())
        })
    }

    /**
     * Lists the enabled products, less those in skipIds, and hands the ones picked to onPicked:
     * checked ones and OK when multiple, otherwise the one tapped.
     */
    fun pickProducts(context: Context, multiple: Boolean, skipIds: Collection<Long>, onPicked: (ArrayList<Product>) -> Unit) {
        context.doAsync {
            val products = Product.getAllProducts().filter { it.id !in skipIds }
            uiThread {
                val labels = products.map { "${it.code} ${it.description}" }.toTypedArray()
                val builder = AlertDialog.Builder(context).setTitle(R.string.pick_products)
                if (multiple) {
                    val checked = BooleanArray(products.size)
                    builder.setMultiChoiceItems(labels, checked) { _, which, isChecked -> checked[which] = isChecked }
                        .setPositiveButton(R.string.label_ok) { _, _ ->
                            onPicked(ArrayList(products.filterIndexed { i, _ -> checked[i] }))
                        }
                        .setNegativeButton(R.string.label_cancel, null)
                } else {
                    builder.setItems(labels) { _, which -> onPicked(arrayListOf(products[which])) }
                }
                builder.show()
            }
        }
    }

    /**
     * The platform camera. With no output file it returns the picture in the result's "data"
     * extra, so no file has to be shared with the camera app.
     */
    fun cameraIntent() = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

    /**
     * Opens the camera when the permission is granted; otherwise CameraPermissionHandler asks for
     * it under requestCode, and onCameraPermissionResult opens the camera once it is granted.
     */
    fun takePicture(activity: Activity, camera: ActivityResultLauncher<Intent>,
                    requestCode: Int = CameraPermissionHandler.CAMERA_PERMISSION_REQUEST_CODE) {
        if (CameraPermissionHandler.canOpenCamera(activity, requestCode)) camera.launch(cameraIntent())
    }

    fun onCameraPermissionResult(requestCode: Int, grantResults: IntArray, camera: ActivityResultLauncher<Intent>,
                                 expectedCode: Int = CameraPermissionHandler.CAMERA_PERMISSION_REQUEST_CODE) {
        if (requestCode == expectedCode && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            camera.launch(cameraIntent())
        }
    }

    /**
     * Titles a mission screen's toolbar and adds its Save item, off until the screen has what it
     * saves.
     */
    fun addSaveItem(toolbar: Toolbar, title: Int, onSave: () -> Unit): MenuItem {
        toolbar.setTitle(title)
        val saveItem = toolbar.menu.add(R.string.form_label_save)
        saveItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        saveItem.isEnabled = false
        toolbar.setOnMenuItemClickListener { onSave(); true }
        return saveItem
    }

    /**
     * Stores the picture of a camera result as a JPEG under Pictures/dir and returns its path;
     * null when the camera was cancelled or returned no picture.
     */
    fun savePicture(context: Context, result: ActivityResult, dir: String): String? {
        if (result.resultCode != Activity.RESULT_OK) return null
        val bitmap = result.data?.extras?.get("data") as? Bitmap ?: return null
        return saveBitmap(context, bitmap, dir, "PICTURE_${System.currentTimeMillis()}.jpg", Bitmap.CompressFormat.JPEG)
    }

    private fun saveBitmap(context: Context, bitmap: Bitmap, dir: String, name: String, format: Bitmap.CompressFormat): String? {
        val folder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES + "/" + dir) ?: return null
        folder.mkdirs()
        val file = File(folder, name)
        file.outputStream().use { bitmap.compress(format, 90, it) }
        return file.absolutePath
    }

    /**
     * Shows the signature pad; on OK a drawn signature is stored as a PNG under
     * Pictures/form/signatures and onSigned gets its path and the signer's name. An empty pad is
     * not stored.
     */
    fun askSignature(context: Context, onSigned: (path: String, name: String) -> Unit) {
        val binding = ActivitySignatureBinding.inflate(LayoutInflater.from(context))
        binding.activitySignatureToolbar.visibility = View.GONE
        binding.activitySignaturePreviousImage.visibility = View.GONE
        binding.activitySignatureInstructionsText.setText(R.string.signature_instructions)
        binding.activitySignatureCleanScreenButton.setText(R.string.clean_signature)
        binding.activitySignatureCleanScreenButton.setOnClickListener { binding.activitySignatureDrawingView.clear() }
        // In a dialog the weighted height would be 0, so the pad gets a fixed one.
        binding.activitySignatureDrawingView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, (300 * context.resources.displayMetrics.density).toInt())
        AlertDialog.Builder(context)
            .setView(binding.root)
            .setPositiveButton(R.string.label_ok) { _, _ ->
                val bitmap = binding.activitySignatureDrawingView.getBitmap() ?: return@setPositiveButton
                val path = saveBitmap(context, bitmap, FORM_SIGNATURES_DIR,
                    "SIGNATURE_${System.currentTimeMillis()}.png", Bitmap.CompressFormat.PNG) ?: return@setPositiveButton
                onSigned(path, binding.activitySignatureNameEdit.text.toString())
            }
            .setNegativeButton(R.string.label_cancel, null)
            .show()
    }
}
