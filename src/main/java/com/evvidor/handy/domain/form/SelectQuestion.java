/*
 * Builds a drop-down question as a Spinner filled with the option values, appends it to the given
 * form layout and returns a holder that also keeps the option list. The adapter hides an extra
 * empty entry at the end of the list, and the spinner starts on it, so no real option is selected
 * at first. getAllSections lets a caller map the options to their section ids.
 */
package com.evvidor.handy.domain.form;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SelectQuestion {
    public TextView label;
    public TextView description;
    public Spinner select;
    public RelativeLayout layout;
    public boolean required;
    public long questionId;
    public long sectionId;
    public List<Options> options;

    /**
     * Returns one section id per option, in option order, with duplicates kept. Throws
     * NullPointerException if the question had no option list.
     */
    public List<Long> getAllSections(){
        List<Long> sectionIds = new ArrayList<Long>();
        for (Options op: this.options) {
            sectionIds.add(op.getSectionId());
        }
        return  sectionIds;
    }

    public SelectQuestion(TextView label, Spinner select, TextView description, boolean required, List<Options> options, RelativeLayout layout, long questionId, long sectionId) {
        this.label = label;
        this.select = select;
        this.description = description;
        this.required = required;
        this.layout = layout;
        this.questionId = questionId;
        this.sectionId = sectionId;
        this.options = options;
    }

    /**
     * Unlike the other builders, the spinner's view id comes from the caller.
     */
    public static SelectQuestion generateQuestion(Question question, Context context, LinearLayout layout,int selectId) {
        TextView textLabel = QuestionComponent.textView(question, context);
        Spinner select = new Spinner(context);
        select.setId(selectId);

        List<String> fillers = new ArrayList<String>();
        // With no options the list holds only the empty entry, so the spinner offers nothing to
        // choose.
        if (question.getOptions() != null) {
            for (int i = 0; i < question.getOptions().size(); i++) {
                fillers.add(question.getOptions().get(i).getValue());
            }
        }

        // Trailing empty item acts as the hint shown when nothing is selected
        fillers.add("");

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item, fillers) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View v = super.getView(position, convertView, parent);

                // Reached when the spinner draws its selected item at the hidden position, for
                // example position 3 with three options. The view is blanked and given the empty
                // entry as its hint.
                if (position == getCount()) {
                    ((TextView)v.findViewById(android.R.id.text1)).setText("");
                    ((TextView)v.findViewById(android.R.id.text1)).setHint(getItem(getCount()));
                }

                return v;
            }

            // Reports one less than the real size so the trailing empty entry never appears in the
            // drop-down. For example, options A, B and C make 4 items but a count of 3.
            @Override
            public int getCount() {
                return super.getCount()-1;
            }
        };
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        select.setAdapter(arrayAdapter);

        // Selects the hidden empty entry, the index just past the last visible option.
        select.setSelection(arrayAdapter.getCount());

        select.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                }

        );
        TextView description = QuestionComponent.description(question, context);

        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.addView(textLabel);
        ll.addView(select);
        ll.addView(description);
        ll.addView(new TextView(context));

        RelativeLayout l = new RelativeLayout(context);
        l.addView(ll);

        layout.addView(l);

        return new SelectQuestion(textLabel, select, description, question.isRequired(), question.getOptions(),l, question.getQuestionId(), question.getSection());
    }
}
