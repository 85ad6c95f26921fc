/*
 * Supplies Language items to a spinner, one text row per item showing its name. getView and
 * getDropDownView both delegate to getCustomView, so the selected item and the dropdown rows share
 * one layout and one binding.
 */
package com.android.vanilla.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.vanilla.model.Language;
import com.vanilla.umbrella.R;

import java.util.List;

/**
 * This class is adapter for the language drop down.
 */
public class DropdownLanguageAdapter extends ArrayAdapter<Language> {
    private LayoutInflater mInflater;
    /**
     * Same list that is passed to the ArrayAdapter superclass, so positions asked for by the
     * spinner index this list directly.
     */
    private List<Language> mOptions;

    public DropdownLanguageAdapter(Context context, List<Language> options) {
        super(context, R.layout.simple_spinner_item_layout, options);
        this.mOptions = options;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * New rows are inflated with the parent for layout params but not attached (false), and their
     * TextView is cached in a ViewHolder tag. Recycled rows reuse that holder, so only setText
     * runs on each bind.
     */
    private View getCustomView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        String name = mOptions.get(position).getName();
        if (convertView == null) {
            holder = new ViewHolder();
            convertView =
                    mInflater.inflate(R.layout.simple_spinner_item_layout, parent, false);

            holder.txtText = (TextView) convertView.findViewById(R.id.txtText);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txtText.setText(name);

        return convertView;
    }

    private class ViewHolder {
        TextView txtText;
    }
}
