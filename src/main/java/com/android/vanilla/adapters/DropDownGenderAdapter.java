/*
 * Feeds Gender items to a spinner, one text row per item showing its gender name. getView and
 * getDropDownView both go through getCustomView, so the closed spinner and its open list look the
 * same. Rows are recycled with a holder kept in the view tag.
 */
package com.android.vanilla.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.vanilla.model.Gender;
import com.vanilla.umbrella.R;

import java.util.List;

/**
 * This class is adapter for male/female type of drop down.
 */
public class DropDownGenderAdapter extends ArrayAdapter<Gender> {
  /**
   * Built once from the constructor's context and reused for every new row.
   */
  private LayoutInflater mInflater;
  private List<Gender> lstGenders;

  public DropDownGenderAdapter(Context context, List<Gender> lstGenders) {
    super(context, R.layout.simple_spinner_item_layout, lstGenders);
    this.lstGenders = lstGenders;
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
   * Reads the name first, then either inflates a new row and caches its TextView in a ViewHolder
   * tag, or takes the holder back from a recycled row; the tag is set on inflate so that later
   * reuse finds it.
   */
  private View getCustomView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    String name = lstGenders.get(position).getGenderName();
    if (convertView == null) {
      holder = new ViewHolder();
      convertView =
          mInflater.inflate(R.layout.simple_spinner_item_layout, parent, false);

      holder.txtText = (TextView) convertView.findViewById(R.id.txtText);

      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    // Runs on every bind, because a recycled row still shows the name of its previous position.
    holder.txtText.setText(name);

    return convertView;
  }

  private class ViewHolder {
    TextView txtText;
  }
}
