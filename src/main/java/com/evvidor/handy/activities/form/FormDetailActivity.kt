package com.evvidor.handy.activities.form

import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.os.Bundle
import android.os.Environment
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.evvidor.handy.R
import com.evvidor.handy.databinding.ActivityViewFormDetailBinding
import com.evvidor.handy.domain.form.FormResponse

import java.io.File

/**
 * Read-only view of one stored form response (FORM_RESPONSE_ID_KEY): each question with its
 * answer, and the picture or signature where the answer is one.
 */
class FormDetailActivity : AppCompatActivity(), FormDetailContract.View {

    companion object {
        const val FORM_RESPONSE_ID_KEY = "form response id"
    }

    private lateinit var binding: ActivityViewFormDetailBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityViewFormDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        FormDetailPresenter(this, FormDetailApi()).getFormResponse(intent.getLongExtra(FORM_RESPONSE_ID_KEY, 0))
    }

    override fun onFormResponseFetched(formResponse: FormResponse) {
        binding.activityViewFormToolbar.title = formResponse.form?.name
        binding.activityFormCustomerNameText.text = formResponse.customer?.description
        val questions = formResponse.form?.questions.orEmpty().associateBy { it.questionId }
        val formFiles = getExternalFilesDir(Environment.DIRECTORY_PICTURES + "/form")
        for (questionResponse in formResponse.questionResponses) {
            val question = questions[questionResponse.questionId]
            val label = TextView(this)
            label.text = question?.label
            label.setTypeface(null, Typeface.BOLD)
            binding.activityFormLayout.addView(label)
            // Pictures and signatures are answered with the name of their file.
            val folder = when (question?.component) {
                "picture" -> formFiles
                "signature" -> File(formFiles, "signatures")
                else -> null
            }
            val file = folder?.let { File(it, questionResponse.response) }
            if (file != null && file.isFile) {
                val image = ImageView(this)
                image.setImageBitmap(BitmapFactory.decodeFile(file.absolutePath))
                binding.activityFormLayout.addView(image)
            } else {
                val answer = TextView(this)
                answer.text = questionResponse.response
                binding.activityFormLayout.addView(answer)
            }
        }
    }

    override fun displayFormNotFoundError() {
        Toast.makeText(this, R.string.form_not_found, Toast.LENGTH_SHORT).show()
        finish()
    }
}
