/*
 * Collects one drinking session (gender, weight, height, start and stop hour, a country limit and
 * up to four drink types with counts) and starts PresentActivity when the entries pass their
 * checks. onCreate looks up the views, sizes fonts from the screen height and fills the spinners;
 * setupListeners then restores the previous entries from the "settings" preferences. On the
 * calculate click, commitForm parses the fields and saves them back. It then builds the start and
 * stop times and a list of Alkohol units through makeAlkohols and runs the shared Calculation,
 * whose maxPromile and reduction decide whether the form is accepted. In every data-backed
 * spinner, position 0 is a blank "none" entry, so a list index is the position minus one.
 */
package pl.weldevo.collection_tools_free.bestBreathAlyser;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import pl.weldevo.collection_tools_free.R;
import pl.weldevo.collection_tools_free.bestBreathAlyser.data.AlkoholController;
import pl.weldevo.collection_tools_free.bestBreathAlyser.data.LimitsController;
import pl.weldevo.collection_tools_free.bestBreathAlyser.support.Alkohol;
import pl.weldevo.collection_tools_free.bestBreathAlyser.support.Calculation;
import pl.weldevo.netigenads.AdmobManager;

public class CalculateActivity extends Activity {
	ImageView b_calc;
	EditText e_weight, e_height, alk1_amo, alk2_amo, alk3_amo, alk4_amo;
	LinearLayout rad_male, rad_female;
	ImageView irad_male, irad_female;
	Drawable maleChecked,maleUnchecked, femaleChecked, femaleUnchecked;
	
	
	TextView t_male, t_female, t_weight, t_height, t_start, t_stop, t_country, t_alkohol, t_ammount;
	
	Spinner spStartTime, spStopTime, spCountry, spAlk1, spAlk2, spAlk3, spAlk4;

	/**
	 * One Calculation instance is reused for every calculate click; commitForm reads its
	 * maxPromile and reduction after calling setupCalculation.
	 */
	Calculation calc;
	private int screenHeight;
	private int screenWidth;
	/**
	 * 1 means male and 2 means female; only the two radio listeners change it, and its starting
	 * value comes from the "isMale" preference.
	 */
	int gender;

	/**
	 * Both the restoring in setupListeners and the saving in commitForm use the "settings"
	 * preferences file through this pair, so the key names must match in both places.
	 */
	public SharedPreferences appPrefs;
	public SharedPreferences.Editor editor;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.best_breathalyser_form_layout);

		// Pobieramy rozdzielczość ekranu
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Font sizes below are scaled from the raw pixel height. For example, on a 1920 px tall
		// screen the input fields get 1920*0.13*0.35 ≈ 87 px text.
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		
		appPrefs = getSharedPreferences("settings", MODE_PRIVATE);
		editor = appPrefs.edit();
		
		// Pobieramy obrazki radiobutton
		maleChecked = this.getResources().getDrawable(R.drawable.checkbox_on);
		maleUnchecked = this.getResources().getDrawable(R.drawable.checkbox_off);
		femaleChecked = this.getResources().getDrawable(R.drawable.checkbox_on);
		femaleUnchecked = this.getResources().getDrawable(R.drawable.checkbox_off);
		
		// Identyfikujemy guziki
		
		b_calc = (ImageView) findViewById(R.id.b_calculate);
		
		// Identyfikujemy pola edycyjne
		
		alk1_amo = (EditText) findViewById(R.id.e_alk1_amo);
		alk2_amo = (EditText) findViewById(R.id.e_alk2_amo);
		alk3_amo = (EditText) findViewById(R.id.e_alk3_amo);
		alk4_amo = (EditText) findViewById(R.id.e_alk4_amo);
		e_weight = (EditText) findViewById(R.id.e_weight);
		e_height = (EditText) findViewById(R.id.e_height);
		rad_male = (LinearLayout) findViewById(R.id.rad_male);
		rad_female = (LinearLayout) findViewById(R.id.rad_female);
		irad_male = (ImageView) findViewById(R.id.irad_male);
		irad_female = (ImageView) findViewById(R.id.irad_female);
		
		
		// Ustawiamy czcionki pól edycyjnych
		
		Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fontPromile.otf");
		alk1_amo.setTypeface(myTypeface);
		// COMPLEX_UNIT_PX makes the size exact pixels, bypassing the user's font-scale setting.
		alk1_amo.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight*0.13f*0.35f);
		alk2_amo.setTypeface(myTypeface);
		alk2_amo.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight*0.13f*0.35f);
		alk3_amo.setTypeface(myTypeface);
		alk3_amo.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight*0.13f*0.35f);
		alk4_amo.setTypeface(myTypeface);
		alk4_amo.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight*0.13f*0.35f);
		
		e_weight.setTypeface(myTypeface);
		e_weight.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight*0.13f*0.35f);
		e_height.setTypeface(myTypeface);
		e_height.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight*0.13f*0.35f);
		
		// Identyfikujemy pola tekstowe
		
		t_male = (TextView) findViewById(R.id.t_male);
		t_female = (TextView) findViewById(R.id.t_female);
		t_weight = (TextView) findViewById(R.id.t_weight);
		t_height = (TextView) findViewById(R.id.t_height);
		t_start = (TextView) findViewById(R.id.t_start);
		t_stop = (TextView) findViewById(R.id.t_stop);
		t_country = (TextView) findViewById(R.id.t_country);
		t_alkohol = (TextView) findViewById(R.id.t_alkohol);
		t_ammount = (TextView) findViewById(R.id.t_ammount);
		
		// Ustawiamy czcionki pól tekstowych
		
		t_male.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight*0.13f*0.17f);
		t_female.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight*0.13f*0.17f);
		t_weight.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight*0.13f*0.17f);
		t_height.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight*0.13f*0.17f);
		t_start.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight*0.13f*0.17f);
		t_start.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight*0.13f*0.17f);
		t_stop.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight*0.13f*0.17f);
		t_country.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight*0.13f*0.17f);
		t_alkohol.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight*0.13f*0.17f);
		t_ammount.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight*0.13f*0.17f);
		
		
		// Identyfikujemy spinnery
		
		spStartTime = (Spinner) findViewById(R.id.sp_starttime);
		spStopTime = (Spinner) findViewById(R.id.sp_stoptime);
		spCountry  = (Spinner) findViewById(R.id.l_country);
		spAlk1 = (Spinner) findViewById(R.id.l_alk1);
		spAlk2 = (Spinner) findViewById(R.id.l_alk2);
		spAlk3 = (Spinner) findViewById(R.id.l_alk3);
		spAlk4 = (Spinner) findViewById(R.id.l_alk4);
		
		
		calc = new Calculation();
		
		
		// Wypełniamy spinnery
		
		makeSpinners();
		
		// Wypełniamy slisteners
		
		setupListeners();


	}

	private void makeSpinners() {
		
		// zegarek
		
		String[] elementy_h = new String[] { "00:00", "01:00", "02:00", "03:00",
				"04:00", "05:00", "06:00", "07:00", "08:00",
				"09:00", "10:00", "11:00", "12:00", "13:00", "14:00",
				"15:00", "16:00", "17:00", "18:00", "19:00", "20:00",
				"21:00", "22:00", "23:00" };
		
		final Typeface myTypeface = Typeface.createFromAsset(
				getAssets(), "fontPromile.otf");
		
		// Both display hooks apply the custom font, light text and screen-scaled size; the
		// dropdown rows also get a dark background.
		ArrayAdapter adapter_startTime = new ArrayAdapter<String>(this,
				R.layout.best_breathalyser_spinner_item, elementy_h) {

			public View getView(int position, View convertView, ViewGroup parent) {
				TextView lbl = (TextView) super.getView(position, convertView,
						parent);
				lbl.setTypeface(myTypeface);
				lbl.setTextColor(Color.parseColor("#FFEEEEEE"));
				lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight*0.13f*0.35f);
				return lbl;
			}

			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				TextView lbl = (TextView) super.getView(position, convertView,
						parent);
				lbl.setTypeface(myTypeface);
				lbl.setTextColor(Color.parseColor("#FFEEEEEE"));
				lbl.setBackgroundColor(Color.parseColor("#FF333333"));
				lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight*0.13f*0.35f);
				return lbl;
			}

		};

		
		ArrayAdapter adapter_stopTime = new ArrayAdapter<String>(this,
				R.layout.best_breathalyser_spinner_item, elementy_h) {

			public View getView(int position, View convertView, ViewGroup parent) {
				TextView lbl = (TextView) super.getView(position, convertView,
						parent);
				lbl.setTypeface(myTypeface);
				lbl.setTextColor(Color.parseColor("#FFEEEEEE"));
				lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight*0.13f*0.35f);
				return lbl;
			}

			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				TextView lbl = (TextView) super.getView(position, convertView,
						parent);
				lbl.setTypeface(myTypeface);
				lbl.setTextColor(Color.parseColor("#FFEEEEEE"));
				lbl.setBackgroundColor(Color.parseColor("#FF333333"));
				lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight*0.13f*0.35f);
				return lbl;
			}

		};

		spStartTime.setAdapter(adapter_startTime);
		spStopTime.setAdapter(adapter_stopTime);
		
		
		// spinner limitów i alkoholi
		
		String[] elementy_limits = new String[LimitsController.data.size()+1];
		elementy_limits[0]="";
		for (int i = 1; i <=LimitsController.data.size(); i++) {
			elementy_limits[i]=LimitsController.data.get(i-1).name+" - "+LimitsController.data.get(i-1).limit+"$";
		}
		
		// Same layout as the limits array: index 0 is blank and entry i describes drink i-1 with
		// its volume in ml and its strength in percent.
		String[] elementy_alkohol = new String[AlkoholController.data.size()+1];
		elementy_alkohol[0]="";
		for (int i = 1; i <=AlkoholController.data.size(); i++) {
			elementy_alkohol[i]=AlkoholController.data.get(i-1).name+" ("+AlkoholController.data.get(i-1).ml+"ml, "+AlkoholController.data.get(i-1).vol+"%)";
		}
		
		final Typeface dolarTypeface = Typeface.createFromAsset(
				getAssets(), "dolarPromile.otf");
		
		ArrayAdapter adapter_limits = new ArrayAdapter<String>(this,
				R.layout.best_breathalyser_spinner_item, elementy_limits) {

			public View getView(int position, View convertView, ViewGroup parent) {
				TextView lbl = (TextView) super.getView(position, convertView,
						parent);
				lbl.setTextColor(Color.parseColor("#FF333333"));
				lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight*0.13f*0.14f);
				lbl.setTypeface(dolarTypeface);
				
				return lbl;
			}

			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				TextView lbl = (TextView) super.getView(position, convertView,
						parent);
				lbl.setTextColor(Color.parseColor("#FFEEEEEE"));
				lbl.setBackgroundColor(Color.parseColor("#FF333333"));
				lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight*0.13f*0.25f);
				lbl.setTypeface(dolarTypeface);
				return lbl;
			}

		};
		
		ArrayAdapter adapter_alk = new ArrayAdapter<String>(this,
				R.layout.best_breathalyser_spinner_item, elementy_alkohol) {

			public View getView(int position, View convertView, ViewGroup parent) {
				TextView lbl = (TextView) super.getView(position, convertView,
						parent);
				lbl.setTextColor(Color.parseColor("#FF333333"));
				lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight*0.13f*0.14f);
				lbl.setTypeface(dolarTypeface);
				
				return lbl;
			}

			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				TextView lbl = (TextView) super.getView(position, convertView,
						parent);
				lbl.setTextColor(Color.parseColor("#FFEEEEEE"));
				lbl.setBackgroundColor(Color.parseColor("#FF333333"));
				lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight*0.13f*0.25f);
				lbl.setTypeface(dolarTypeface);
				return lbl;
			}

		};

		spCountry.setAdapter(adapter_limits);
		// One adapter backs all four drink spinners, so they always offer the same choices in the
		// same order.
		spAlk1.setAdapter(adapter_alk);
		spAlk2.setAdapter(adapter_alk);
		spAlk3.setAdapter(adapter_alk);
		spAlk4.setAdapter(adapter_alk);
	}
	
	private void setupListeners(){
		// listener przycisku calculate
		
		final Activity activity = this;
		// PresentActivity is only started when commitForm returns true; a rejected form stays on
		// screen, possibly with a toast explaining why.
		b_calc.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (commitForm()){
					Intent intent = new Intent(activity, PresentActivity.class);
					startActivity(intent);
				}
						
			}
		});
		
		
		// listener radio męski
		
		if(appPrefs.getBoolean("isMale", true)){
			gender=1;
			irad_male.setImageDrawable(maleChecked);
			irad_female.setImageDrawable(femaleUnchecked);
		} else {
			gender=2;
			irad_female.setImageDrawable(femaleChecked);
			irad_male.setImageDrawable(maleUnchecked);
		}
		
		rad_male.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The guard makes a click on the already-checked option do nothing, so the two
				// images always show exactly one choice.
				if (gender==2){
					gender=1;
					irad_male.setImageDrawable(maleChecked);
					irad_female.setImageDrawable(femaleUnchecked);
				}
			}
		});
		
		// listener radio żeński
		rad_female.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (gender==1){
					gender=2;
					irad_female.setImageDrawable(femaleChecked);
					irad_male.setImageDrawable(maleUnchecked);
				}
			}
		});
		
		
		// ustawiamy dane z minionej sesji
		
		String lastWeight =  ""+appPrefs.getInt("lastWeight", 0);
		e_weight.setText(lastWeight);
		
		String lastHeight =  ""+appPrefs.getInt("lastHeight", 0);
		e_height.setText(lastHeight);
		
		int startTimePoz = appPrefs.getInt("startTimePoz", 0);
		spStartTime.setSelection(startTimePoz);
		
		int stopTimePoz = appPrefs.getInt("stopTimePoz", 0);
		spStopTime.setSelection(stopTimePoz);
		
		
		// odczytawamy listę pozycji list rozsuwanych

		int countrySelection=appPrefs.getInt("countrySelection", 0);
		int alk1Selection=appPrefs.getInt("alk1Selection", 0);
		int alk2Selection=appPrefs.getInt("alk2Selection", 0);
		int alk3Selection=appPrefs.getInt("alk3Selection", 0);
		int alk4Selection=appPrefs.getInt("alk4Selection", 0);
		
		// The highest valid position equals the data size, because the array has size+1 entries. A
		// saved position beyond it, possible if the data list shrank, falls back to the blank
		// entry 0.
		if(countrySelection<=LimitsController.data.size()){
			spCountry.setSelection(countrySelection);
		} else {
			spCountry.setSelection(0);
		}
		
		if(alk1Selection<=AlkoholController.data.size()){
			spAlk1.setSelection(alk1Selection);
		} else {
			spAlk1.setSelection(0);
		}
		
		if(alk2Selection<=AlkoholController.data.size()){
			spAlk2.setSelection(alk2Selection);
		} else {
			spAlk2.setSelection(0);
		}
		
		if(alk3Selection<=AlkoholController.data.size()){
			spAlk3.setSelection(alk3Selection);
		} else {
			spAlk3.setSelection(0);
		}
		
		if(alk4Selection<=AlkoholController.data.size()){
			spAlk4.setSelection(alk4Selection);
		} else {
			spAlk4.setSelection(0);
		}
		
		// wypełniamy ilości
		
		int alk1amo = appPrefs.getInt("alk1amo", 0);
		int alk2amo = appPrefs.getInt("alk2amo", 0);
		int alk3amo = appPrefs.getInt("alk3amo", 0);
		int alk4amo = appPrefs.getInt("alk4amo", 0);
				
		
		alk1_amo.setText(""+alk1amo);
		alk2_amo.setText(""+alk2amo);
		alk3_amo.setText(""+alk3amo);
		alk4_amo.setText(""+alk4amo);
		
	
	}
	
	private boolean commitForm(){
		// Returns true only when weight and height are positive, a country is chosen, at least one
		// drink slot has both a type and a positive count, and the Calculation output passes the
		// range checks.
		boolean result=false;
		// parsujemy zawartość edittextów ilości na integery
		String tama1 = alk1_amo.getText().toString();
		String tama2 = alk2_amo.getText().toString();
		String tama3 = alk3_amo.getText().toString();
		String tama4 = alk4_amo.getText().toString();
		
		// Empty fields become "0" so that parseInt gets a number. Non-numeric text, or a value
		// beyond int range, would still make parseInt throw NumberFormatException.
		if (tama1.length()==0){
			tama1="0";
		}
		if (tama2.length()==0){
			tama2="0";
		}
		if (tama3.length()==0){
			tama3="0";
		}
		if (tama4.length()==0){
			tama4="0";
		}
		
		
		int aam1 = Integer.parseInt(tama1);
		int aam2 = Integer.parseInt(tama2);
		int aam3 = Integer.parseInt(tama3);
		int aam4 = Integer.parseInt(tama4);
		
		
		// pobieramy pozycje spinnerów alkoholi
		
		int sa1p = spAlk1.getSelectedItemPosition();
		int sa2p = spAlk2.getSelectedItemPosition();
		int sa3p = spAlk3.getSelectedItemPosition();
		int sa4p = spAlk4.getSelectedItemPosition();
		
		// pobieramy pozycje spinnerów zegara
		
		int spStartPoz = spStartTime.getSelectedItemPosition();
		int spStopPoz = spStopTime.getSelectedItemPosition();
		
		// pobieramy pozycje spinnera kraju
		
		int cntlim = spCountry.getSelectedItemPosition();
		
		// pobieramy wagę i wzrost
		
		String tweight = e_weight.getText().toString();
		String theight = e_height.getText().toString();
		
		if (tweight.length()==0){
			tweight="0";
		}
		if (theight.length()==0){
			theight="0";
		}
		
		int iweight = Integer.parseInt(tweight);
		int iheight = Integer.parseInt(theight);
		
		
		if(iweight>0 && iheight>0){
			// poprawna waga i wzrost
			
			if(cntlim==0){
				// nie podano granicy
				result=false; 
			} else {
				// A slot counts only when both its drink type and its count are set. For example,
				// type 2 with count 0 and type 0 with count 3 contribute nothing.
				if((sa1p>0 && aam1>0)||(sa2p>0 && aam2>0)||(sa3p>0 && aam3>0)||(sa4p>0 && aam4>0)){
					
					// zapisujemy nową wartość alkoholi
					
					editor.putInt("alk1amo", aam1);
					editor.putInt("alk2amo", aam2);
					editor.putInt("alk3amo", aam3);
					editor.putInt("alk4amo", aam4);
					
					//pozycje list rozsuwanych
				
					editor.putInt("alk1Selection", sa1p);
					editor.putInt("alk2Selection", sa2p);
					editor.putInt("alk3Selection", sa3p);
					editor.putInt("alk4Selection", sa4p);
					editor.putInt("countrySelection", cntlim);
					editor.putInt("stopTimePoz", spStopPoz);
					editor.putInt("startTimePoz", spStartPoz);
					// The gender is written only for the values 1 and 2; any other value leaves
					// the stored preference unchanged.
					if(gender==1){
						editor.putBoolean("isMale", true);
					} else if(gender==2){
						editor.putBoolean("isMale", false);
					}
					editor.putInt("lastHeight", iheight);
					editor.putInt("lastWeight", iweight);
					editor.commit();
					
					// ustawiamy czas!!!
					
					Calendar cl1 = Calendar.getInstance(); 
					Calendar cl2 = Calendar.getInstance(); 
					
					cl1.set(Calendar.MINUTE, 0);
					cl1.set(Calendar.SECOND, 0);
					cl1.set(Calendar.HOUR_OF_DAY, spStartPoz);
					cl2.set(Calendar.MINUTE, 0);
					cl2.set(Calendar.SECOND, 0);
					cl2.set(Calendar.HOUR_OF_DAY, spStopPoz);	
					
					// A stop hour earlier than the start hour is read as drinking past midnight,
					// so the start moves to the previous day. For example, start 22 and stop 2 on
					// the 1st gives a start of 22:00 on the last day of the previous month, since
					// Calendar rolls day 0 back by default.
					if(spStartPoz>spStopPoz){
						cl1.set(Calendar.DAY_OF_MONTH, cl1.get(Calendar.DAY_OF_MONTH)-1);
					}
					
					
					// pobieramy kraj i jego limit 
					// (kraj 0 to brak)
					
					float plimit = 0f;
					String couName ="";
					// cntlim is already known to be above 0 here, so the limit and name always
					// come from data item cntlim-1.
					if(cntlim>0){
						plimit = LimitsController.data.get(cntlim-1).limit;
						couName = LimitsController.data.get(cntlim-1).name;
					}

					// generowanie listy alkoholi wedle klasy Alkohol
					
					List<Alkohol> alks = makeAlkohols(sa1p, sa2p, sa3p, sa4p, aam1, aam2, aam3, aam4);
					
					// teraz startujemy z calculem
							
					calc.setupCalculation(gender, iweight, iheight, cl1.getTime(), cl2.getTime(), plimit, couName, alks);
					
					// sprawdzenie poprawności danych
					
					if (calc.maxPromile >= 5){
						Toast.makeText(getApplicationContext(), "You could die!!!", Toast.LENGTH_LONG).show();
					} else if ( calc.reduction<4 || calc.reduction>16 || calc.maxPromile < 0 || spStartPoz==spStopPoz){
						Toast.makeText(getApplicationContext(), "Incorrect data!", Toast.LENGTH_LONG).show();
					} else {
						result=true; 
					}
					
				} else {
					// brak ilości
					result=false; 
				}
			}
			
		} else {
			// niepoprawna waga lub wzrost
			result=false; 
		}
		
		
		
		
		
		return result;
	}
	
	/**
	 * Each slot whose spinner position is above 0 adds one Alkohol, built from that drink's ml and
	 * vol, per counted unit. For example, position 2 with count 3 adds three units made from data
	 * item 1. A count of 0 or a negative count adds none.
	 */
	private List<Alkohol> makeAlkohols(int sa1p, int sa2p, int sa3p, int sa4p, int aam1, int aam2, int aam3, int aam4){
		List<Alkohol> alks = new ArrayList<Alkohol>();
		
		if(sa1p>0){
			for(int i = 0; i<aam1;i++){
				Alkohol alk = new Alkohol(AlkoholController.data.get(sa1p-1).ml, AlkoholController.data.get(sa1p-1).vol);
				alks.add(alk);
			}
		}
		if(sa2p>0){
			for(int i = 0; i<aam2;i++){
				Alkohol alk = new Alkohol(AlkoholController.data.get(sa2p-1).ml, AlkoholController.data.get(sa2p-1).vol);
				alks.add(alk);
			}
		}
		if(sa3p>0){
			for(int i = 0; i<aam3;i++){
				Alkohol alk = new Alkohol(AlkoholController.data.get(sa3p-1).ml, AlkoholController.data.get(sa3p-1).vol);
				alks.add(alk);
			}
		}
		if(sa4p>0){
			for(int i = 0; i<aam4;i++){
				Alkohol alk = new Alkohol(AlkoholController.data.get(sa4p-1).ml, AlkoholController.data.get(sa4p-1).vol);
				alks.add(alk);
			}
		}
		
		return alks;
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
		// The banner is resumed only when the layout contains the ads container.
		if(findViewById(R.id.adsLayout)!=null)
			AdmobManager.getInstance(this).onBannerAdResume((RelativeLayout)findViewById(R.id.adsLayout));
	 
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	
}
