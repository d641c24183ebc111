/*
 * Lists answer options for a picker dialog, one row per option, and marks each option whose answer
 * value is in a separate list of chosen answers. The adapter keeps the lists it is given and reads
 * them on every getView call, so a row shows their contents at the moment it is drawn.
 */
package com.lanlevia.forms.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlevia.R;
import com.lanlevia.forms.core.AnswerOption;

import java.util.List;

public class MultiSelectListAdapter extends BaseAdapter {

    /**
     * Chosen answer values, matched against AnswerOption.getAnswer() with List.contains (equals).
     */
    private List<String> answers;
    private List<AnswerOption> options;
    private Context context;

    public MultiSelectListAdapter(List<String> answers, List<AnswerOption> options, Context context) {
        this.answers = answers;
        this.options = options;
        this.context = context;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are stable only while the options list keeps its
        // order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // Reuses a recycled row when the list supplies one and inflates a new row only otherwise.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.form_dialog_list_item, null);
        }

        TextView textView = view.findViewById(R.id.formDialogListTextView);
        ImageView imageView = view.findViewById(R.id.formDialogListImageView);

        AnswerOption option = options.get(position);

        // The marker image is shown only for chosen options; GONE rather than INVISIBLE lets the
        // row collapse the space.
        imageView.setVisibility(answers.contains(option.getAnswer()) ? View.VISIBLE : View.GONE);
        textView.setText(option.getText());

        return view;
    }
}
