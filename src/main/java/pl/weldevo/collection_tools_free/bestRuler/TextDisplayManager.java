/*
 * Shows ruler readings as text in two pairs of text views, one pair for the main screen and one
 * for full screen, and updates both pairs together. Incoming RuleData is raised to the main view's
 * start values, turned into the distance between the two lines during a two-finger gesture, and
 * formatted with two decimals. The font size follows the screen width and shrinks as values pass
 * 10 and 100. setTypeView decides which text views show and which reading goes where.
 */
package pl.weldevo.collection_tools_free.bestRuler;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import pl.weldevo.collection_tools_free.R;

public class TextDisplayManager {
	private TextView xTextView;
	private TextView yTextView;
	private TextView xTextView_fullScreen;
	private TextView yTextView_fullScreen;
	
	private RuleViewType typeView;
	
	RulerView main_screen_view;
	RulerView full_screen_view;
	
	Activity activity;
	
	/**
	 * Needs the activity's layout to contain the four text view ids and a font.ttf asset;
	 * otherwise findViewById gives null or loading the font fails.
	 */
	public TextDisplayManager(Activity hostActivity, RulerView mainScreenView, RulerView fullScreenView) {
		
		activity = hostActivity;
		
		main_screen_view = mainScreenView;
		full_screen_view = fullScreenView;
		
		Typeface myTypeFace = Typeface.createFromAsset(activity.getAssets(),"font.ttf");
		
		xTextView = (TextView) activity.findViewById(R.id.x_textView);
		yTextView = (TextView) activity.findViewById(R.id.y_textView);
		
		xTextView_fullScreen = (TextView) activity.findViewById(R.id.full_screen_text_x);
		yTextView_fullScreen = (TextView) activity.findViewById(R.id.full_screen_text_y);
		
		xTextView.setTypeface(myTypeFace);
		yTextView.setTypeface(myTypeFace);
		xTextView_fullScreen.setTypeface(myTypeFace);
		yTextView_fullScreen.setTypeface(myTypeFace);
		
		xTextView.setText("0.00");
		yTextView.setText("0.00");
		xTextView_fullScreen.setText("0.00");
		yTextView_fullScreen.setText("0.00");
		
		textSize(0.060000002f, true,true);
		
	}
	
	public void textSize(float coeff, boolean x, boolean y) {
		DisplayMetrics metric = activity.getResources().getDisplayMetrics();
		
		// The size in pixels is a fraction of the screen width; for example, 1080 px gives 64.8 px
		// at 0.06, 48.6 px at 0.045 and 40.5 px at 0.0375.
		float textSize = metric.widthPixels * coeff;
		float textSizeFullScreen = textSize * 1.0f;
		if (x){ 
			xTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
			xTextView_fullScreen.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSizeFullScreen);
		}
		if (y){ 
			yTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
			yTextView_fullScreen.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSizeFullScreen);
		}
	}
	
	public void displayMainScreen(RuleData dataRule) {

    	RuleData data = validate(dataRule);
    	
    	
    	if ( data.isMultiTouch) {
    		float distance = distance(data);
    		display(distance, distance);
    	}else{
    		display (data.positionUnitX, data.positionUnitY);
    	}
	}
	
	/**
	 * Only the axis of a single-axis view type counts, e.g. Y 3.2 and Y1 5.7 give 2.5. In BOTH, or
	 * before a type is set, it yields 0.
	 */
	private float distance(RuleData data) {
		float distance = (typeView == RuleViewType.HORIZONTAL ?
				Math.abs(data.positionUnitY1 - data.positionUnitY) : (
				typeView == RuleViewType.VERTICAL ? Math.abs(data.positionUnitX1 - data.positionUnitX) : 0));
		
		return distance;
	}
	
	public void displayFullScreen(RuleData dataRule) {

    	RuleData data = validate(dataRule);
    	
    	
    	if ( data.isMultiTouch) {
    		float distance = distance(data);
    		display(distance, distance);
    	}else{
    		display (data.positionUnitX, data.positionUnitY);
    	}
	}
	
	private void display(float x, float y) {
		// Both sizes are reset to the largest first, so a value that drops below 10 grows back. A
		// value above 100 passes both checks and ends at the smallest size.
		textSize(0.060000002f, true,true);
		if (x > 10f){
			textSize(0.045f, true,false);
		}
		if (y  > 10f){
			textSize(0.045f, false,true);
		}
		
		if (x  > 100f){
			textSize(0.0375f, true,false);
		}
		if (y > 100f){
			textSize(0.0375f, false,true);
		}
		
		// In single-axis types only the x text views are visible, so for HORIZONTAL the y reading
		// is written into them. String.format uses the default locale, so the decimal separator
		// can be a comma.
		if (typeView == RuleViewType.BOTH){
			xTextView.setText(String.format("%.2f", x));
			yTextView.setText(String.format("%.2f", y));
			
			xTextView_fullScreen.setText(String.format("%.2f", x));
			yTextView_fullScreen.setText(String.format("%.2f", y));
		}
		else{
			if (typeView == RuleViewType.HORIZONTAL){
				xTextView.setText(String.format("%.2f", y));
				xTextView_fullScreen.setText(String.format("%.2f", y));
			}
			else {
				xTextView.setText(String.format("%.2f", x));
				xTextView_fullScreen.setText(String.format("%.2f", x));
			}
		}
	}

	public void setZeroValue() {
		display(0, 0);
	}
	
	/**
	 * Clamps against the main screen view's scales even for full-screen data, changes the passed
	 * object itself, and leaves the second readings untouched.
	 */
	private RuleData validate (RuleData data){ 
	if (data.positionUnitX < main_screen_view.scaleH.getStartValue()){
		data.positionUnitX = main_screen_view.scaleH.getStartValue();
	}
	if (data.positionUnitY < main_screen_view.scaleV.getStartValue()){
		data.positionUnitY = main_screen_view.scaleV.getStartValue();
	}
	return data;
	}

	public void setTypeView(RuleViewType currentRuleViewType) {
		typeView = currentRuleViewType;
		xTextView.setVisibility(View.VISIBLE);
		xTextView_fullScreen.setVisibility( View.VISIBLE);
		
		yTextView.setVisibility(View.VISIBLE);
		yTextView_fullScreen.setVisibility( View.VISIBLE);
		
		// Outside BOTH the y text views are hidden but keep their last text.
		if (currentRuleViewType != RuleViewType.BOTH){
			yTextView.setVisibility(View.INVISIBLE);
			yTextView_fullScreen.setVisibility( View.INVISIBLE);
		}
	}

}
