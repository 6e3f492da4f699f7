/*
 * Shows the intro layout and wires its donate button to open an external donation web page in
 * whatever app handles ACTION_VIEW for that address.
 */
package ralnotec.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import ralnotec.android.moneytoday.R;

/**
 * Credit.java
 */
public class Credit extends Activity {
	
	Button bDonate; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro);
		
		// Paypal
		final Intent intentDonate = new Intent(Intent.ACTION_VIEW, 
				Uri.parse("https://www.paypal.com/cgi-bin/webscr?cmd=_s-xclick&hosted_button_id=HOSTED_BUTTON_ID_PLACEHOLDER"));
		
		// findViewById returns null if the intro layout lacks this id, so the layout and this id
		// must stay in step.
		bDonate = (Button) findViewById(R.id.Button_Donate);
		bDonate.setOnClickListener(new OnClickListener() { 
			public void onClick(View v) {
				startActivity(intentDonate);
			}
		});
		
	}
	
}
