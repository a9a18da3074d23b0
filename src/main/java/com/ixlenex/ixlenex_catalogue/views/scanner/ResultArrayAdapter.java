/*
 * Renders each scanner result as a table of label/value rows and defines the serializable types a
 * scan returns. getView reuses or inflates the item layout and clears its table. Then, for each
 * LabelValue, it inflates the sample layout, picks the first, middle or last row template, fills
 * the two text views, detaches that row from the sample and appends it. ScannerResult holds the
 * items with the input text and a message, and each ScannerResultItem pairs its labels with a url.
 */
package com.ixlenex.ixlenex_catalogue.views.scanner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixlenex.ixlenex_catalogue.AppResources;

import java.io.Serializable;
import java.util.List;

public class ResultArrayAdapter extends ArrayAdapter<ResultArrayAdapter.ScannerResultItem> {
    public ResultArrayAdapter(Context context, List<ScannerResultItem> scannerResultItems) {
        super(context, 0, scannerResultItems);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final ScannerResultItem item = getItem(position);
        View view = convertView;

        // A new view is inflated only when none is recycled. A recycled convertView loses the rows
        // of the item it showed before this item's rows are built.
        if (view == null) {
            final LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(AppResources.layout.scanner_result_item, parent, false);
        }

        final TableLayout resultTableLayout = (TableLayout) view.findViewById(AppResources.id.scanner_result_item_table);
        // Clearing first stops a recycled view from showing the previous item's rows above this
        // item's rows.
        resultTableLayout.removeAllViews();

        // First, last and middle rows are taken from different templates of the sample layout
        int index = 0;
        // Example: with 3 labels the rows come from row1, row2 and row3. With 2 labels they come
        // from row1 and row3. An empty label list leaves the table empty.
        for (final LabelValue labelValue : item.labels) {
            View sampleView;
            TableRow resultRow;
            TextView resultRowLeftTextView;
            TextView resultRowRightTextView;

            if (index == 0) {
                // A fresh sample is inflated for each label because its row is moved out of it
                // below, so a sample can give up only one row.
                sampleView = LayoutInflater.from(getContext()).inflate(AppResources.layout.scanner_result_item_sample, null);

                resultRow = (TableRow) sampleView.findViewById(AppResources.id.scanner_result_row1);
                resultRowLeftTextView = (TextView) sampleView.findViewById(AppResources.id.scanner_result_label_1);
                resultRowRightTextView = (TextView) sampleView.findViewById(AppResources.id.scanner_result_value_1);
            } else if (index==item.labels.size()-1) {
                sampleView = LayoutInflater.from(getContext()).inflate(AppResources.layout.scanner_result_item_sample, null);

                resultRow = (TableRow) sampleView.findViewById(AppResources.id.scanner_result_row3);
                resultRowLeftTextView = (TextView) sampleView.findViewById(AppResources.id.scanner_result_label_3);
                resultRowRightTextView = (TextView) sampleView.findViewById(AppResources.id.scanner_result_value_3);

            } else {
                sampleView = LayoutInflater.from(getContext()).inflate(AppResources.layout.scanner_result_item_sample, null);

                resultRow = (TableRow) sampleView.findViewById(AppResources.id.scanner_result_row2);
                resultRowLeftTextView = (TextView) sampleView.findViewById(AppResources.id.scanner_result_label_2);
                resultRowRightTextView = (TextView) sampleView.findViewById(AppResources.id.scanner_result_value_2);
            }

            resultRowLeftTextView.setText(labelValue.label);
            resultRowRightTextView.setText(labelValue.value);
            ((ViewGroup)resultRow.getParent()).removeView(resultRow);
            resultTableLayout.addView(resultRow);

            index++;
        }

        return view;
    }

    public static class ScannerResult implements Serializable {
        public final List<ScannerResultItem> results;
        public final String inputText;
        public final String message;

        public ScannerResult(final List<ScannerResultItem> results, final String inputText, final String message) {
            this.results = results;
            this.inputText = inputText;
            this.message = message;
        }
    }

    public static class ScannerResultItem implements Serializable{
        public final List<LabelValue> labels;
        /**
         * The adapter never reads this; only labels are rendered.
         */
        public final String url;

        public ScannerResultItem(final List<LabelValue> labels, final String url) {
            this.labels = labels;
            this.url = url;
        }
    }

    public static class LabelValue implements Serializable {
        public final String label;
        public final String value;

        public LabelValue(final String label, final String value) {
            this.label = label;
            this.value = value;
        }
    }
}
