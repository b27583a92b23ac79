/*
 * Shows the amount passed in the "mOMEY" extra in a single text view, and closes the screen when
 * the back key is pressed.
 */
package com.valmelia.valmelia_gaode_demo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.valmelia.valmelia_gaode_demo.R;

public class OpenBagDetailActivity extends Activity {
	private WebView web_hongbao;
	private WebSettings settings;
	private TextView textView;
	private String mOMEY;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//去除title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_openbagdetail);
		mOMEY = getIntent().getStringExtra("mOMEY");
		initView();
	}

	private void initView() {
		textView = (TextView) findViewById(R.id.openhongbaomoney);
		
		textView.setText(mOMEY);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			finish();
		}
		// Back returns true, so the event is consumed after finish; any other key goes to the
		// default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
