/*
 * Click handler that opens the activity with the ad-screen action, using the context it was given
 * when constructed.
 */
package com.android.revnetpkg;

import android.content.Context;
import android.view.View;

public class GiffListener implements View.OnClickListener {
	
	private Context mContext;
	
	public GiffListener(Context context) 
	{
		mContext = context;
	}

	public void onClick(View v) {
		RevnetActivity.show(mContext, RevnetActivity.ACTION);
	}

}
