/*
 * Binds each OpenChatsItem to a recycled row that shows its name and one of two alternative
 * layouts, chosen by its new-message count. Child views are found once per inflated row and cached
 * in a ViewHolder stored in the row's tag. The list is the one the activity fills and clears.
 */
package com.android.vanilla.chatroom;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vanilla.umbrella.R;

import java.util.List;

public class OpenChatsAdapter extends ArrayAdapter<OpenChatsItem>{
	private final Activity context;
	List<OpenChatsItem> items;
	
	private class ViewHolder {
		public TextView tvType,tvNewNumber;
		public RelativeLayout rlHaveNew,rlNoNew;
	}
	
	public OpenChatsAdapter(Context c,List<OpenChatsItem> objects) {
		super(c,R.layout.adapter_open_chats, objects);
		context = (Activity) c;
		this.items = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = context.getLayoutInflater().inflate(R.layout.adapter_open_chats, null);
			ViewHolder holder = new ViewHolder();
			
			holder.rlHaveNew = (RelativeLayout) convertView.findViewById(R.id.rl_have_new_adapter_open_chats);
			holder.rlNoNew = (RelativeLayout) convertView.findViewById(R.id.rl_no_new_adapter_open_chats);
			holder.tvNewNumber = (TextView) convertView.findViewById(R.id.tv_new_number_adapter_open_chats);
			holder.tvType = (TextView) convertView.findViewById(R.id.tv_lable_adapter_open_chats);
			
			convertView.setTag(holder);
		}
		
		ViewHolder holder = (ViewHolder) convertView.getTag();
		OpenChatsItem item = items.get(position);
		
		holder.tvType.setText(item.getName());
		// Both layouts' visibility is set on every bind because rows are recycled. Example: a
		// count of 5 shows the have-new layout with "5", while a null or 0 count shows the no-new
		// layout and leaves tvNewNumber as it was.
		if(item.getNewCount() != null && item.getNewCount() > 0){
			holder.rlHaveNew.setVisibility(View.VISIBLE);
			holder.rlNoNew.setVisibility(View.GONE);
			holder.tvNewNumber.setText(""+item.getNewCount());
		}else{
			holder.rlHaveNew.setVisibility(View.GONE);
			holder.rlNoNew.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
}
