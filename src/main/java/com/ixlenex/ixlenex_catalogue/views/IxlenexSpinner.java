/*
 * Wraps a Spinner so it can show a placeholder hint before the user picks a value. The hint is
 * appended as an extra last item that the adapter hides from the dropdown by reporting one item
 * fewer, yet the spinner can still sit on it to display it in hint styling. Selecting that extra
 * position is never passed to the listener.
 */
package com.ixlenex.ixlenex_catalogue.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IxlenexSpinner {
    /**
     * Choices without the hint; its length is also the hint's position in the adapter.
     */
    private final String[] values;

    private IxlenexSpinner(Activity activity, Spinner spinner, String[] values,
                         String defaultItem, String hint, OnItemClickListener listener) {

        this.values = values;
        ArrayAdapter adapter = new SpinnerWithHintAdapter(
                activity,
                android.R.layout.simple_spinner_item,
                IxlenexSpinner.addHintToObjects(this.values, hint));

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                // Drops the hint position: for values {"A","B"} the hint sits at 2, so selecting 2
                // calls nothing while 0 and 1 report "A" and "B".
                if (i < IxlenexSpinner.this.values.length) {
                    listener.onItemClick(values[i]);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        if (TextUtils.isEmpty(defaultItem)) {
            // An empty or null default selects the hint position, so the hint is what shows.
            spinner.setSelection(this.values.length);
        } else {
            spinner.setSelection(this.getPosition(defaultItem));
        }
    }

    /**
     * Returns nothing; the spinner holds the adapter and listener, which keep the instance alive.
     */
    public static void Builder(Activity activity, Spinner spinner, String[] values,
                               String defaultItem, String hint, OnItemClickListener listener) {

        new IxlenexSpinner(activity, spinner, values, defaultItem, hint, listener);
    }

    /**
     * Copies into a new list, so the values array keeps its length without the hint.
     */
    private static String[] addHintToObjects(String[] array, String hint) {
        List<String> objectsList = new ArrayList<String>(Arrays.asList(array));
        objectsList.add(hint);

        return objectsList.toArray(new String[0]);
    }

    private int getPosition(String item) {
        for (int i = 0; i < this.values.length; i++) {
            if (TextUtils.equals(item, this.values[i])) return i;
        }

        // An unknown default falls back to the first value rather than the hint.
        return 0;
    }

    public interface OnItemClickListener {
        void onItemClick(String item);
    }

    public class SpinnerWithHintAdapter extends ArrayAdapter<String> {
        public SpinnerWithHintAdapter(Context context, int viewId, String[] objects) {
            super(context, viewId, objects);
        }

        @Override
        public int getCount() {
            // With three adapter items the dropdown lists only the first two.
            return super.getCount() - 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            // At the hint position the text is cleared and the hint set via setHint, so it renders
            // in hint styling.
            if (position == getCount()) {
                ((TextView) view.findViewById(android.R.id.text1)).setText("");
                ((TextView) view.findViewById(android.R.id.text1)).setHint(getItem(getCount()));
            }

            return view;
        }
    }
}
