/*
 * Shows an activation information screen with a title and a start button. A press does not
 * navigate by itself: it publishes a StartActivation event through the EventAggregator from
 * ServiceLocator, and subscribers decide what happens next.
 */
package com.lanlevia.shell.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import di.ServiceLocator;

import com.lanlevia.R;
import com.lanlevia.common.ui.Fragment;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.events.EventAggregator;

public class ActivationInformationFragment extends Fragment {

    public static final String TAG = "ACTIVATION_INFORMATION_FRAGMENT";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so root layout parameters from the XML are not applied
        // against the container.
        final View view = inflater.inflate(R.layout.shell_activation_information_fragment, null);
        final Button button = (Button) view.findViewById(R.id.activationInformationStartActivationButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The aggregator is looked up on each click rather than held by the fragment.
                EventAggregator aggregator = ServiceLocator.getDefault().getInstance(EventAggregator.class);
                aggregator.publish(StartActivation.class, new StartActivation());
            }
        });

        TextView textView = (TextView) view.findViewById(R.id.activationTitle);
        textView.setTypeface(UIUtils.getTypeface(getActivity(), UIUtils.UITypeface.PRIMARY));


        return view;
    }
}
