/*
 * Shows a help screen: onCreateView inflates the layout, sets up the shared header with a back
 * arrow and title whose click closes the host activity, and looks up two info containers; the back
 * key also closes the whole host activity instead of only leaving the fragment.
 */
package com.sv.svl.l.business.help;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sv.svl.l.R;
import com.sv.svl.l.appbase.fragment.AppbaseFragment;

public class HelpFragment extends AppbaseFragment {



	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.help_fragment, null);

		defineHeadDefault();
		initHeadDefaultValue(R.drawable.arrow_back_w, R.string.SVLA0017, 0);
		initHeadDefaultEvent(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appbaseActivity.finish();
			}
		}, null);


		hf_ll_info1 = rootView.findViewById(R.id.hf_ll_info1);
		hf_ll_info2 = rootView.findViewById(R.id.hf_ll_info2);


		return rootView;
	}

	@Override
	public void onBackPressed() {
		appbaseActivity.finish();
	}


	LinearLayout hf_ll_info1;
	LinearLayout hf_ll_info2;

}
