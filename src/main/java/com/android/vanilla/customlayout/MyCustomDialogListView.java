/*
 * Shows a list of strings in a full-width dialog and reports which row was tapped. The values come
 * from the constructor and the adapter is built in onCreate. A tap passes the row index to the
 * optional listener and then closes the dialog.
 */
package com.android.vanilla.customlayout;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.vanilla.umbrella.R;

public class MyCustomDialogListView extends Dialog {

    private String[] mValues;
    private CustomDialogListListener listener;

    public interface CustomDialogListListener {
        /**
         * Receives the zero-based row position, which indexes the values array given to the
         * constructor.
         */
        void onClickItemListener(int type);
    }

    /**
     * Leaves mValues unset, and onCreate hands mValues to the adapter as it stands.
     */
    public MyCustomDialogListView(Context context) {
        super(context);
    }

    public MyCustomDialogListView(Context context, String[] values) {
        super(context);
        mValues = values;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Stretches the dialog to the screen width while the height follows the list's content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(R.layout.dialog_listview);

        ListView lv_list_dialog = (ListView) findViewById(R.id.lv_list_dialog);

        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, mValues);
        lv_list_dialog.setAdapter(adapter);

        lv_list_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (listener != null) {
                    listener.onClickItemListener(position);
                }
                // Closes after every tap, whether or not a listener is set.
                dismiss();
            }
        });
    }

    public void setListener(CustomDialogListListener listener) {
        this.listener = listener;
    }
}
