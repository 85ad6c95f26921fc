/*
 * Lists ObjectLayoutTool entries as text rows for a popup and hides the text of entries flagged as
 * blocked. Each row click is forwarded to the List1PopupWindowAdapterListener given through
 * setListener. The clicked view carries its item in the tag, so the listener can tell which entry
 * was tapped.
 */
package com.android.vanilla.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.vanilla.myprofile.ObjectLayoutTool;
import com.vanilla.umbrella.R;

import java.util.List;

public class List1PopupWindowAdapter extends ArrayAdapter<ObjectLayoutTool> {
    private LayoutInflater mInflater;
    private List<ObjectLayoutTool> layoutTools;
    private List1PopupWindowAdapterListener adapterListener;

    public List1PopupWindowAdapter(Context context, List<ObjectLayoutTool> layoutTools) {
        super(context, R.layout.adapter_list1_popupwindow, layoutTools);
        this.layoutTools = layoutTools;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Needs to be set before any row is tapped, since the click handler calls this listener
     * directly.
     */
    public void setListener(List1PopupWindowAdapterListener listener) {
        this.adapterListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_list1_popupwindow, null);
        }
        ObjectLayoutTool objectLayoutTool = layoutTools.get(position);
        // A null entry binds nothing, so the row keeps whatever it showed when inflated or
        // recycled.
        if (objectLayoutTool != null) {
            TextView nameProduct = (TextView) convertView.findViewById(R.id.tv_list1_popupwindow_adapter);
            nameProduct.setText(objectLayoutTool.getName());
            // A blocked item keeps its row but its text goes GONE; the else branch is needed
            // because a recycled row may arrive with its text hidden.
            if (objectLayoutTool.isBlock()) {
                nameProduct.setVisibility(View.GONE);
            } else {
                nameProduct.setVisibility(View.VISIBLE);
            }
            // The item is stored as the tag so the listener can read it back from the clicked
            // view.
            convertView.setTag(objectLayoutTool);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int loccaltion[] = new int[2];
                    view.getLocationOnScreen(loccaltion);
                    System.out.println("location : " + loccaltion[1]);
                    adapterListener.OnClickListener(view);
                }
            });
        }
        return convertView;
    }

    private class ViewHolder {
        TextView txtText;
    }

    /**
     * Callback for row taps; it receives the row view, whose tag holds the ObjectLayoutTool.
     */
    public interface List1PopupWindowAdapterListener {
        void OnClickListener(View view);
    }
}
