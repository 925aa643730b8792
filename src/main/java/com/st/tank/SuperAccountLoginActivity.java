/*
 * Shows the activity_super_account_login layout when created and holds no other logic.
 */
package com.st.tank;

import android.app.Activity;
import android.os.Bundle;

import com.jp.xdhz.R;

public class SuperAccountLoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_super_account_login);
	}

}
