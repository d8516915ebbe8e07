/*
 * Shows the payment screen: a WebView, with JavaScript enabled, loads a payment form page. The
 * stored phone number is added to the page address as a query parameter, and the number is logged
 * first.
 */
package u.paymentpack;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import u.careermuskan.R;

@SuppressLint("NewApi")
public class Transaction extends Activity
{
	WebSettings set;
	WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transaction);
		
		ActionBar bar=getActionBar();
		bar.setTitle("Payment");
	    bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.pat));
		
	    SharedPreferences pref=getSharedPreferences("person", MODE_PRIVATE);
		String phone=pref.getString("person_phone", "");
		Log.e("payment", phone);
		
		// Uri.encode escapes characters such as spaces or "+" so they cannot break the query. With
		// no stored phone the parameter is empty.
		String url="https://payments.example/payment/dataForm.html?phone="+Uri.encode(phone);
		
		
		webView=(WebView)findViewById(R.id.webView1);
		set=webView.getSettings();
		
		set.setJavaScriptEnabled(true);
		
		webView.loadUrl(url);
		
	}
}
