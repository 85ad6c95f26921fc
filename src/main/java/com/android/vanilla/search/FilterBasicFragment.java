/*
 * Fragment for the basic search filter screen. It inflates its layout, sets the toolbar title,
 * hides the right toolbar button and makes the left one pop the back stack. onCreateView builds an
 * integer RangeSeekBar whose bounds come from string resources, then adds it to the age container.
 * The value-change listener is empty, so moving the bar has no effect here. All lifecycle
 * overrides other than onCreateView only call super.
 */
package com.android.vanilla.search;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.vanilla.customlayout.RangeSeekBar;
import com.vanilla.umbrella.R;

public class FilterBasicFragment extends Fragment {
	private View mView;

	private RelativeLayout mAgeLayout;
	private RangeSeekBar<Integer> mAgeBar;
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);		
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		mView = inflater.inflate(R.layout.fragment_filter_basic_search_layout, container, false);

		
		// initView must run before initEvent and addView because it creates mAgeBar and finds
		// mAgeLayout. In any other order those calls would throw NullPointerException.
		initTopBar();
		initView();
		initEvent();
		mAgeLayout.addView(mAgeBar);
		return mView;
	}
	

	private void initTopBar(){
		((TextView) mView.findViewById(R.id.tool_bar_title)).setText(R.string.fragment_filter_search_label);
		mView.findViewById(R.id.button_tool_bar_right).setVisibility(View.GONE);
		mView.findViewById(R.id.button_tool_bar_left).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				// Pops the activity's framework fragment back stack, which returns to the screen
				// that was shown before this fragment was added.
				getActivity().getFragmentManager().popBackStack();				
			}
		});
	}

	private void initEvent() {
		
		mAgeBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
			@Override public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
			}
		});
		
		
	}

	private void initView() {
		mAgeLayout = (RelativeLayout) mView.findViewById(R.id.filter_search_agebar);
		// Both bounds are parsed with Integer.parseInt, so a non-numeric resource value throws
		// NumberFormatException when the view is created.
		mAgeBar = new RangeSeekBar<Integer>(
				Integer.parseInt(this.getResources().getString(R.string.fragment_filter_search_min_age)), 
				Integer.parseInt(this.getResources().getString(R.string.fragment_filter_search_max_age)), this.getActivity());
		
	}

	@Override
	public void onResume() {	
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause(); 
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}


	
}
