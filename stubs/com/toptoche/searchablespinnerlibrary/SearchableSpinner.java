// Stand-in for com.toptoche.searchablespinnerlibrary.SearchableSpinner (searchable spinner library,
// not served). Written from its callers: the layouts bound by FragmentSelectSlideBinding and
// ActivityStandRemoveReasonBinding, which use it as a Spinner. A tap opens a dialog listing the
// adapter's items with a text field that filters them; picking one selects it in the spinner.
package com.toptoche.searchablespinnerlibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchableSpinner extends Spinner {

    private String title;
    private String positiveButtonText;

    public SearchableSpinner(Context context) {
        super(context);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Title of the search dialog. */
    public void setTitle(String title) {
        this.title = title;
    }

    /** Text of the button that closes the search dialog without picking. */
    public void setPositiveButton(String text) {
        this.positiveButtonText = text;
    }

    @Override
    public boolean performClick() {
        SpinnerAdapter adapter = getAdapter();
        if (adapter == null || adapter.getCount() == 0) {
            return super.performClick();
        }
        // Items are shown by their toString(); each keeps its position in the spinner's adapter.
        final List<String> labels = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            labels.add(String.valueOf(adapter.getItem(i)));
        }
        final List<Integer> shownPositions = new ArrayList<>();
        final ArrayAdapter<String> listAdapter =
                new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        showMatches(labels, "", shownPositions, listAdapter);
        EditText search = new EditText(getContext());
        search.setSingleLine(true);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showMatches(labels, s.toString(), shownPositions, listAdapter);
            }
        });
        ListView list = new ListView(getContext());
        list.setAdapter(listAdapter);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(search);
        content.addView(list);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setView(content);
        if (title != null) builder.setTitle(title);
        builder.setPositiveButton(positiveButtonText != null ? positiveButtonText : getContext().getString(android.R.string.ok), null);
        final AlertDialog dialog = builder.create();
        list.setOnItemClickListener((parent, view, position, id) -> {
            setSelection(shownPositions.get(position));
            dialog.dismiss();
        });
        dialog.show();
        return true;
    }

    /** Lists the labels containing the query (case-insensitive), keeping each one's position. */
    private static void showMatches(List<String> labels, String query, List<Integer> shownPositions,
                                    ArrayAdapter<String> listAdapter) {
        String needle = query.trim().toLowerCase();
        shownPositions.clear();
        listAdapter.clear();
        for (int i = 0; i < labels.size(); i++) {
            if (labels.get(i).toLowerCase().contains(needle)) {
                shownPositions.add(i);
                listAdapter.add(labels.get(i));
            }
        }
    }
}
