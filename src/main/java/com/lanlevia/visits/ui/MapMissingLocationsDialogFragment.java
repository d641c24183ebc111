/*
 * Shows a non-cancellable dialog listing the visits for one date whose map location is missing,
 * and lets the user open a visit or copy its address. onCreateDialog reads the date from the
 * arguments, inflates the layout and wires the list. The show listener then starts the first load
 * through getVisits. A subscription held from onCreate to onDestroy re-runs getVisits whenever
 * VisitMapLocationsUpdated is published. Each load swaps the views between three states: progress
 * bar, empty text and list.
 */
package com.lanlevia.visits.ui;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.lanlevia.R;
import com.lanlevia.common.ui.AlertDialogTouchEvents;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.FormatterHolder;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.core.service.RequestResult;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.events.VisitMapLocationsUpdated;
import com.lanlevia.visits.service.GetMissingVisitLocationRequest;
import com.lanlevia.visits.service.GetMissingVisitLocationResponse;

import java.util.Date;
import java.util.List;

public class MapMissingLocationsDialogFragment extends DialogFragment {

    /**
     * Argument key under which getInstance stores the Date that onCreateDialog reads back.
     */
    public static final String DATE = "DATE";
    public static final String TAG = UIUtils.generateTag(MapMissingLocationsDialogFragment.class);

    /**
     * Filled from the arguments in onCreateDialog; every GetMissingVisitLocationRequest is built
     * from it.
     */
    private Date date;

    private ListView listView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Last loaded visits; the click and long-click handlers index into it by list position, so it
     * must hold the same order as the adapter's list.
     */
    private List<Visit> visitList;

    /**
     * The date travels in the arguments Bundle rather than a constructor, so a recreated fragment
     * still finds it in onCreateDialog.
     */
    public static MapMissingLocationsDialogFragment getInstance(Date date) {

        Bundle extras = new Bundle();
        extras.putSerializable(DATE, date);

        MapMissingLocationsDialogFragment fragment = new MapMissingLocationsDialogFragment();
        fragment.setArguments(extras);

        return fragment;
    }

    /**
     * Reloads the list whenever another part of the app reports updated visit map locations.
     */
    private MessageHandler<VisitMapLocationsUpdated> visitsUpdated = new MessageHandler<VisitMapLocationsUpdated>() {
        @Override
        public void perform(VisitMapLocationsUpdated message) {
            getVisits();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribed here and removed in onDestroy, so refreshes can arrive while the dialog
        // exists.
        eventAggregator.subscribeDefault(VisitMapLocationsUpdated.class, visitsUpdated);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventAggregator.unsubscribe(VisitMapLocationsUpdated.class, visitsUpdated);
    }

    /**
     * Hides the list and shows the progress bar before the request, so stale rows are not visible
     * while the reload runs.
     */
    private void getVisits() {
        progressBar.setVisibility(View.VISIBLE);
        listView.setVisibility(View.INVISIBLE);

        sendRequest(new GetMissingVisitLocationRequest(date), new LoadCompleteListener<GetMissingVisitLocationRequest, GetMissingVisitLocationResponse>() {
            @Override
            public void loadComplete(RequestResult<GetMissingVisitLocationRequest, GetMissingVisitLocationResponse> result) {

                final FragmentActivity activity = getActivity();

                // The answer can arrive after the fragment has left its activity; in that case no
                // view is touched.
                if (activity == null)
                    return;

                progressBar.setVisibility(View.GONE);
                visitList = result.getResponse().getVisits();

                // A null or empty result shows only the empty text; the list keeps the INVISIBLE
                // state set in getVisits.
                if (visitList == null || visitList.size() == 0) {
                    textView.setVisibility(View.VISIBLE);
                    return;
                }

                // The adapter reads the response's visit list again, so its positions match
                // visitList for the click handlers.
                listView.setAdapter(new MapMissingLocationsAdapter(activity, R.layout.map_missing_location_list_item, result.getResponse().getVisits()));
                textView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        });
    }

    @NonNull
    @Override
    public AlertDialog onCreateDialog(final Bundle savedInstanceState) {

        setRetainInstance(false);

        Bundle extras = getArguments();
        // The cast assumes getInstance created this fragment, since that is what puts a Date under
        // DATE.
        date = (Date) extras.getSerializable(DATE);

        LayoutInflater inflater = getActivity().getLayoutInflater();

        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.map_missing_location_dialog, null);

        AlertDialogTouchEvents builder = new AlertDialogTouchEvents(getActivity());
        builder.setTitle(SettingsHolder.getSettings().getFormattedStrings(R.string.map_missing_location_title, FormatterHolder.formatFull()));
        builder.setView(view);

        listView = (ListView) view.findViewById(R.id.mapMissingLocationList);
        textView = (TextView) view.findViewById(R.id.mapMissingLocationEmptyText);
        progressBar = (ProgressBar) view.findViewById(R.id.mapMissingLocationProgressBar);

        // Starts in the loading state: list and empty text take no space until a load decides
        // which one to show.
        listView.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // Loading waits for the dialog to be shown, so the views found above are attached when the
        // results arrive.
        builder.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                getVisits();
            }
        });

        progressBar.setVisibility(View.VISIBLE);
        builder.show();

        // Opens the visit's detail screen with its GUID and reference, then closes this dialog.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                Intent intent = new Intent(getActivity(), VisitDetailActivity.class);
                intent.putExtra("VISIT_GUID", visitList.get(position).getGuid());
                intent.putExtra("VISIT_REF", visitList.get(position).getReference());
                startActivity(intent);
                dismiss();
            }
        });

        // A long press copies the visit's full address to the clipboard as plain text and confirms
        // with a toast.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> adapterView, final View view, final int position, final long l) {

                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("address", visitList.get(position).getFullAddress());
                clipboard.setPrimaryClip(clip);

                Toast.makeText(getContext(), R.string.address_copied_label, Toast.LENGTH_LONG).show();

                // Returning true consumes the long press, so the item click does not also fire and
                // open the visit.
                return true;
            }
        });

        // Touching outside the dialog does not close it; only the item click dismisses it here.
        builder.setCanceledOnTouchOutside(false);


        return builder;
    }

    /**
     * Binds each visit to a row showing its contact name, address name and full address.
     */
    private class MapMissingLocationsAdapter extends ArrayAdapter<Visit> {
        private int layout;

        MapMissingLocationsAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<Visit> objects) {
            super(context, resource, objects);

            this.layout = resource;
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {

            ViewHolder holder;

            // A new row is inflated once and its three TextViews are cached in a ViewHolder in the
            // view's tag. A recycled row skips the findViewById calls.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(layout, parent, false);

                holder = new ViewHolder();
                holder.contactTextView = (TextView) convertView.findViewById(R.id.mapMissingLocationContact);
                holder.nameTextView = (TextView) convertView.findViewById(R.id.mapMissingLocationName);
                holder.addressTextView = (TextView) convertView.findViewById(R.id.mapMissingLocationFullAddress);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Visit visit = getItem(position);

            holder.contactTextView.setText(visit.getContactName());
            holder.nameTextView.setText(visit.getContactAddressName());
            holder.addressTextView.setText(visit.getFullAddress());

            return convertView;
        }

        class ViewHolder {
            private TextView contactTextView;
            private TextView nameTextView;
            private TextView addressTextView;
        }
    }
}
