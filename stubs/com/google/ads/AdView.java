// Stand-in for the ad service's banner, which is not rebuilt here: a solid strip that says "Publicidad".
package com.google.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Context context) {
		super(context);
		setText("Publicidad");
		setGravity(Gravity.CENTER);
		setTextColor(0xFF000000);
		setBackgroundColor(0xFFFFD54F);
		setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
	}
}
