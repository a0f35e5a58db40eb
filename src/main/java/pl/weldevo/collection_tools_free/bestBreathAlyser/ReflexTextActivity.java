/*
 * Shows the car screen and, every time the activity resumes, starts the CarView and lays a
 * full-screen info popup over it. Pausing stops the view and closes the popup. The popup field is
 * shared by onPause, the OK button and the dismiss listener. Each of them nulls it or checks it
 * for null, so a popup that was already closed is skipped.
 */
package pl.weldevo.collection_tools_free.bestBreathAlyser;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import pl.weldevo.collection_tools_free.R;
import pl.weldevo.collection_tools_free.bestBreathAlyser.views.CarView;

public class ReflexTextActivity extends Activity
{
	/**
	 * Holds the popup only while it may be showing. Both close paths set it to null.
	 */
	PopupWindow apw;
	CarView cv;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.best_breathalyser_car_layout);
		cv = (CarView) findViewById(R.id.car_view);
	}

	@Override
	protected void onPostResume()
	{
		super.onPostResume();
		// The view is started on each resume and stopped in onPause, so the two calls stay paired.
		cv.onStartView();
		// Posting to the root layout's queue defers building the popup until after the current
		// resume pass, so the root view can serve as its parent.
		findViewById(R.id.car_root_lay).post(new Runnable() {
			public void run() {
				menuReflex();
			}
		});
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		cv.onStopView();
		// The info popup is shown again on the next resume.
		if(apw!=null)apw.dismiss();
	}

	@Override
	protected void onStart()
	{
		super.onStart();

	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}
	
	private void menuReflex()
	{
		LayoutInflater layoutInflater = (LayoutInflater)getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE); 
		final View pwLayout = layoutInflater.inflate(R.layout.best_breathalyser_reflex_info, null);
		// FILL_PARENT in both directions makes the popup cover the whole screen.
		apw = new PopupWindow(pwLayout,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		// An empty drawable gives the popup a background, which lets it react to back and outside
		// touches on older platform versions.
		apw.setBackgroundDrawable(new BitmapDrawable());
		
		
		
		Button b = (Button)pwLayout.findViewById(R.id.buttonOK);
		b.setOnClickListener(new Button.OnClickListener()
		{

			public void onClick(View v)
			{
				if(apw!=null)apw.dismiss();
				apw=null;	
			}
		});
		TextView cont_text =(TextView)pwLayout.findViewById(R.id.cont_text);
		// The typeface is loaded again from assets each time the popup is built, which means once
		// per resume.
		Typeface myTypeface = Typeface.createFromAsset(getAssets(), "dolarPromile.otf");
		cont_text.setTypeface(myTypeface);
		apw.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			
			public void onDismiss()
			{
				if(apw!=null)apw.dismiss();
				apw=null;	
				
			}
		});
		// Focus lets the popup receive key input instead of the activity underneath.
		apw.setFocusable(true);
		apw.showAtLocation(findViewById(R.id.car_root_lay), Gravity.CENTER,0,0);
	}
}
