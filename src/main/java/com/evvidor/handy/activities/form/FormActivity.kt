package com.evvidor.handy.activities.form

import android.app.AlertDialog
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity

import com.google.gson.Gson
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.R
import com.evvidor.handy.domain.Visit
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.delivery.Delivery
import com.evvidor.handy.domain.form.CheckBoxQuestion
import com.evvidor.handy.domain.form.Form
import com.evvidor.handy.domain.form.FormPicture
import com.evvidor.handy.domain.form.FormResponse
import com.evvidor.handy.domain.form.FormSignature
import com.evvidor.handy.domain.form.InputQuestion
import com.evvidor.handy.domain.form.PictureComponent
import com.evvidor.handy.domain.form.PictureQuestion
import com.evvidor.handy.domain.form.ProductQuestion
import com.evvidor.handy.domain.form.QuestionResponse
import com.evvidor.handy.domain.form.RadioQuestion
import com.evvidor.handy.domain.form.SelectQuestion
import com.evvidor.handy.domain.form.SignatureComponent
import com.evvidor.handy.domain.form.SignatureQuestion
import com.evvidor.handy.location.HandyRadar
import com.evvidor.handy.mission.slides.SlideHelper
import com.evvidor.handy.services.FormBuilderService
import com.evvidor.handy.util.LoadingDialogFragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

import java.io.File
import java.util.Date

/**
 * Fills a form for a customer, on its own, for the current visit (CheckOut, with the visit result
 * and comment chosen there) or for a delivery; saves the FormResponse and sends visit and form.
 * A visit's form stays pending in the configurations until it is saved, so the main menu can open
 * it again (IS_PENDING_FORM_KEY).
 */
class FormActivity : AppCompatActivity(), FormContract.View {

    companion object {
        const val FORM_ID_KEY = "form id"
        /** Instead of FORM_ID_KEY: the form of a visit result's form group version. */
        const val FORM_GROUP_VERSION_KEY = "form group version"
        const val CUSTOMER_ID_KEY = "customer id"
        const val VISIT_ID_KEY = "visit id"
        const val VISIT_RESULT_ID_KEY = "visit result id"
        const val VISIT_COMMENT_KEY = "visit comment"
        /** A Delivery the form is filled for. */
        const val DELIVERY_KEY = "delivery"
        /** True to reopen the visit form left pending; no other extra is needed then. */
        const val IS_PENDING_FORM_KEY = "is pending form"
    }

    private val mainScope = MainScope()
    private lateinit var presenter: FormPresenter

    private lateinit var questionsLayout: LinearLayout
    private lateinit var customerNameText: TextView
    private lateinit var saveButton: Button

    private var form: Form? = null
    /** The question views FormBuilderService built, in the order of form.questions. */
    private var questionViews: Array<Any?> = emptyArray()
    private val pictures = HashMap<Long, PictureComponent>()
    private val signatures = HashMap<Long, SignatureComponent>()
    private var pictureBeingTaken: PictureComponent? = null

    private var customerId = 0L
    private var visit: Visit? = null
    private var visitResultId: Long? = null
    private var visitComment = ""
    private var delivery: Delivery? = null
    private var start = Date()

    private val camera = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val component = pictureBeingTaken ?: return@registerForActivityResult
        val path = SlideHelper.savePicture(this, result, SlideHelper.FORM_PICTURES_DIR) ?: return@registerForActivityResult
        // Form pictures are kept by file name under Pictures/form, where they are uploaded from.
        val formPicture = FormPicture(File(path).name, "", Date(), form?.formId ?: 0, customerId)
        formPicture.id = formPicture.save()
        component.formPicture = formPicture
        component.viewPicture.visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        customerNameText = TextView(this)
        root.addView(customerNameText)
        val scrollView = ScrollView(this)
        questionsLayout = LinearLayout(this)
        questionsLayout.orientation = LinearLayout.VERTICAL
        scrollView.addView(questionsLayout)
        root.addView(scrollView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        saveButton = Button(this)
        saveButton.setText(R.string.form_label_save)
        saveButton.setOnClickListener { saveForm() }
        root.addView(saveButton)
        setContentView(root)

        presenter = FormPresenter(this, FormDb(), FormApi(), mainScope, Dispatchers.IO)

        val isPendingForm = intent.getBooleanExtra(IS_PENDING_FORM_KEY, false)
        val formId: Long
        val visitId: Long
        if (isPendingForm) {
            val configurations = ConfigurationsManager.loadConfigurations()
            val pendingFormResponse = Gson().fromJson(configurations.pendingFormResponse, FormResponse::class.java)
            formId = pendingFormResponse?.formId ?: 0
            customerId = pendingFormResponse?.customerId ?: 0
            start = pendingFormResponse?.startDate ?: start
            visitId = configurations.pendingFormVisitId
            visitResultId = configurations.pendingFormVisitResultId.takeIf { it != 0L }
            visitComment = configurations.pendingFormVisitComment
        } else {
            formId = intent.getLongExtra(FORM_ID_KEY, 0)
            customerId = intent.getLongExtra(CUSTOMER_ID_KEY, 0)
            visitId = intent.getLongExtra(VISIT_ID_KEY, 0)
            visitResultId = intent.getLongExtra(VISIT_RESULT_ID_KEY, 0).takeIf { it != 0L }
            visitComment = intent.getStringExtra(VISIT_COMMENT_KEY) ?: ""
            delivery = intent.getParcelableExtra(DELIVERY_KEY)
        }

        if (visitId != 0L) presenter.getVisitById(visitId)
        if (customerId != 0L) presenter.getCustomerById(customerId)

        val groupVersion = intent.getLongExtra(FORM_GROUP_VERSION_KEY, 0)
        if (groupVersion != 0L) presenter.getFormByGroupVersion(groupVersion) else presenter.getFormById(formId, isPendingForm)
    }

    override fun onDestroy() {
        super.onDestroy()
        mainScope.cancel()
    }

    override fun onFormFetched(form: Form) {
        this.form = form
        title = form.name
        questionViews = FormBuilderService.generateForm(questionsLayout, form, this)
        for ((index, question) in form.questions.withIndex()) {
            when (val questionView = questionViews[index]) {
                is PictureQuestion -> {
                    val component = PictureComponent(question,
                        questionView.layout.findViewById<ImageButton>(PictureQuestion.cameraButtonIds + question.questionId.toInt()),
                        questionView.layout.findViewById<ImageButton>(questionView.id))
                    component.cameraButton.setOnClickListener { takePicture(component) }
                    component.viewPicture.setOnClickListener { presenter.getFormPicture(component) }
                    pictures[question.questionId] = component
                }
                is SignatureQuestion -> {
                    val component = SignatureComponent(question,
                        questionView.layout.findViewById<ImageButton>(SignatureQuestion.signButtonIds + question.questionId.toInt()),
                        questionView.layout.findViewById<ImageButton>(questionView.id))
                    component.cameraButton.setOnClickListener { sign(component) }
                    component.viewPicture.setOnClickListener { presenter.getFormSignature(component) }
                    signatures[question.questionId] = component
                }
            }
        }
        // A visit's form stays pending until it is saved.
        visit?.let { savePendingForm(it) }
    }

    override fun onVisitFound(visit: Visit) {
        this.visit = visit
        if (form != null) savePendingForm(visit)
    }

    override fun onCustomerFetched(customer: Customer) {
        customerNameText.text = customer.description
    }

    private fun takePicture(component: PictureComponent) {
        pictureBeingTaken = component
        SlideHelper.takePicture(this, camera)
    }

    @Deprecated("Camera permission result")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        SlideHelper.onCameraPermissionResult(requestCode, grantResults, camera)
    }

    private fun sign(component: SignatureComponent) {
        SlideHelper.askSignature(this) { path, name ->
            val formSignature = FormSignature(path, name, Date(), form?.formId ?: 0)
            formSignature.id = formSignature.save()
            component.formSignature = formSignature
            component.viewPicture.visibility = View.VISIBLE
        }
    }

    override fun showFormPictureDialog(pictureComponent: PictureComponent, formPicture: FormPicture) {
        showImageDialog(pictureComponent.question.label, formPicture.absolutePath)
    }

    override fun showFormPictureDialog(signatureComponent: SignatureComponent, formSignature: FormSignature) {
        showImageDialog(signatureComponent.question.label, formSignature.filePath)
    }

    private fun showImageDialog(title: String?, path: String) {
        val imageView = ImageView(this)
        imageView.setImageBitmap(BitmapFactory.decodeFile(path))
        AlertDialog.Builder(this).setTitle(title).setView(imageView).setPositiveButton(R.string.label_ok, null).show()
    }

    /**
     * The answer to each question, or null when a required question has none: those questions are
     * marked and the form is not saved.
     */
    private fun collectResponses(form: Form): List<String>? {
        var firstUnanswered: View? = null
        val responses = form.questions.mapIndexed { index, question ->
            val questionView = questionViews[index]
            val response = responseOf(questionView, question.questionId)
            val label = labelOf(questionView)
            val unanswered = question.isRequired && label != null && response.isEmpty()
            if (questionView is InputQuestion && questionView.alert !is EditText) {
                questionView.alert.visibility = if (unanswered) View.VISIBLE else View.GONE
            } else {
                label?.error = if (unanswered) getString(R.string.form_activity_ask_response_question) else null
            }
            if (unanswered && firstUnanswered == null) firstUnanswered = label
            response
        }
        firstUnanswered?.let {
            it.requestFocus()
            Toast.makeText(this, R.string.form_activity_ask_response_question, Toast.LENGTH_SHORT).show()
            return null
        }
        return responses
    }

    /** The label of a question that takes an answer; labels and images have none. */
    private fun labelOf(questionView: Any?): TextView? = when (questionView) {
        is InputQuestion -> questionView.label
        is CheckBoxQuestion -> questionView.label
        is RadioQuestion -> questionView.label
        is SelectQuestion -> questionView.label
        is PictureQuestion -> questionView.label
        is SignatureQuestion -> questionView.label
        is ProductQuestion -> questionView.label
        else -> null
    }

    /**
     * Text answers as typed, the checked options as a JSON list, the option chosen, and the file
     * name of a picture or signature.
     */
    private fun responseOf(questionView: Any?, questionId: Long): String = when (questionView) {
        is InputQuestion -> questionView.textInput.text.toString().trim()
        is ProductQuestion -> questionView.textInput.text.toString().trim()
        is CheckBoxQuestion -> questionView.options.orEmpty().filter(CheckBox::isChecked).map { it.text.toString() }
            .let { if (it.isEmpty()) "" else Gson().toJson(it) }
        is RadioQuestion -> questionView.radioGroup.findViewById<RadioButton>(questionView.radioGroup.checkedRadioButtonId)
            ?.text?.toString() ?: ""
        // The spinner's last item is the blank hint past the options.
        is SelectQuestion -> questionView.select.selectedItemPosition.let { position ->
            if (position in 0 until questionView.select.adapter.count) questionView.select.getItemAtPosition(position).toString() else ""
        }
        is PictureQuestion -> pictures[questionId]?.formPicture?.filePath ?: ""
        is SignatureQuestion -> signatures[questionId]?.formSignature?.fileName ?: ""
        else -> ""
    }

    private fun saveForm() {
        val form = form ?: return
        val responses = collectResponses(form) ?: return
        saveButton.isEnabled = false

        val formResponse = FormResponse()
        formResponse.formId = form.formId
        formResponse.customerId = customerId
        formResponse.startDate = start
        formResponse.endDate = Date()
        HandyRadar.getLastKnownLocation()?.let {
            formResponse.latitude = it.latitude
            formResponse.longitude = it.longitude
            formResponse.accuracy = it.accuracy
        }
        delivery?.let { formResponse.deliveryCode = it.code }
        formResponse.questionResponses = QuestionResponse.createArray(form.questions, responses)

        clearPendingForm()
        presenter.saveAndSendFormAndVisit(visit, formResponse, visitResultId, visitComment, delivery, customerId)
    }

    private fun savePendingForm(visit: Visit) {
        val pendingFormResponse = FormResponse()
        pendingFormResponse.formId = form?.formId ?: return
        pendingFormResponse.customerId = customerId
        pendingFormResponse.startDate = start
        storePendingForm(Gson().toJson(pendingFormResponse), visit.id, visitResultId ?: 0L, visitComment)
    }

    private fun clearPendingForm() = storePendingForm("", 0L, 0L, "")

    private fun storePendingForm(formResponseJson: String, visitId: Long, visitResultId: Long, visitComment: String) {
        val configurations = ConfigurationsManager.loadConfigurations()
        configurations.pendingFormResponse = formResponseJson
        configurations.pendingFormVisitId = visitId
        configurations.pendingFormVisitResultId = visitResultId
        configurations.pendingFormVisitComment = visitComment
        ConfigurationsManager.saveConfigurations(configurations)
    }

    // The presenter calls the rest from its IO context.

    override fun showLoadingDialog() = runOnUiThread {
        if (!isFinishing && !supportFragmentManager.isStateSaved) {
            LoadingDialogFragment.newInstance(getString(R.string.saving_form)).show(supportFragmentManager, "")
        }
    }

    override fun finishActivity() = runOnUiThread { finish() }

    override fun onErrorSendingVisit() = toastAndFinish(R.string.error_sending_visit_with_form)

    override fun displayFormNotFoundError() = toastAndFinish(R.string.form_not_found)

    override fun onPendingFormNotFound() = runOnUiThread {
        clearPendingForm()
        toastAndFinish(R.string.form_not_found)
    }

    override fun onFormNotFoundByGroupVersion() = toastAndFinish(R.string.form_not_found)

    private fun toastAndFinish(messageId: Int) = runOnUiThread {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun showDeliveryConfirmed() = runOnUiThread {
        Toast.makeText(this, R.string.form_delivery_confirmed, Toast.LENGTH_SHORT).show()
    }

    override fun showErrorUpdatingCustomers() = runOnUiThread {
        Toast.makeText(this, R.string.volley_error_downloading_customers, Toast.LENGTH_SHORT).show()
    }
}
