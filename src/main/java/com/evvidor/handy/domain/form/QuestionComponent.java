/*
 * Static factories for the views shared by the question builders: a bold label, a description set
 * only as a hint, a hidden warning text, and a text input whose keyboard type follows the
 * question's validation rule. Each call makes new views for the given context and adds them to no
 * parent.
 */
package com.evvidor.handy.domain.form;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvidor.handy.R;

public class QuestionComponent {
    public static TextView textView(Question question, Context context) {
        TextView textLabel = new TextView(context);
        if (question.isRequired()){
            // Required questions get a trailing asterisk, so the label "Name" shows as "Name*".
            textLabel.setText(question.getLabel() + "*");
            textLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        }else{
            textLabel.setText(question.getLabel());
        }
        textLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textLabel.setTypeface(null, Typeface.BOLD);
        textLabel.setTextColor(Color.parseColor("#434343"));
        return textLabel;
    }

    public static TextView description(Question question, Context context){
        TextView description = new TextView(context);
        // The description is set as a hint, so it shows greyed while the view has no text of its
        // own.
        description.setHint(question.getDescription());
        return description;
    }

    public static TextView textAlert(Question question, Context context){
        TextView textAlert = new TextView(context);
        textAlert.setText(context.getString(R.string.form_activity_ask_response_question));
        textAlert.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        textAlert.setTextColor(Color.parseColor("#ff281d"));
        // Starts GONE, so it takes no space until it is made visible.
        textAlert.setVisibility(View.GONE);
        return textAlert;
    }


    public static EditText  editText(Question question, Context context){
        EditText textInput = new EditText(context);
        // Input is capped at 2900 characters.
        textInput.setFilters(
                new InputFilter[]{new InputFilter.LengthFilter(2900)});
        textInput.setHint(question.getPlaceholder());
        textInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        // The validation string is matched exactly. "[number]" allows signed decimals, "[email]"
        // and "[url]" pick the matching text variants, and any other value gets plain text with
        // auto-correct and auto-complete. It must not be null, since equals is called on it.
        if (question.getValidation().equals("[number]"))
            textInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL );
        else if(question.getValidation().equals("[email]"))
            textInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        else if(question.getValidation().equals("[url]"))
            textInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        else{
            textInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT |
                    InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
        }
        return  textInput;
    }
}
