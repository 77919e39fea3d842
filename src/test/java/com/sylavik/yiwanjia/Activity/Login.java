package com.sylavik.yiwanjia.Activity;

import android.widget.EditText;

import com.sylavik.yiwanjia.Backend;
import com.sylavik.yiwanjia.R;

import org.robolectric.Robolectric;

/**
 * Test helper: logs a seeded user in through LoginActivity, which sets USER_INFO (type, arrears,
 * assets, community) from the stand-in's answer, for the screens that read them.
 */
class Login {

	static void as(String phone) throws Exception {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.et_phone)).setText(phone);
		((EditText) a.findViewById(R.id.et_password)).setText("123456");
		a.findViewById(R.id.btn_submit).performClick();
		Backend.waitFor(() -> a.isFinishing());
	}
}
