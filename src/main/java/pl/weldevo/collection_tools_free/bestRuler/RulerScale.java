package pl.weldevo.collection_tools_free.bestRuler;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.View;

/*
 * Klasa do rysowania podziałek na ekranie
 */
public class RulerScale {
	/*
	 * Tryb rysowania
	 */
	private RulerMode mode;
	/*
	 * Jednostki w których należy wyświetlać podziałka
	 */
	private RulerUnit unit;
	/*
	 * Obiekt zawierający informacje o ekranie
	 */
	private DisplayMetrics metrics;
	/*
	 * Warttość od ktorej ma zaczynać się podziałka np 5 cm
	 */
	private float startValue;
	/*
	 * Liczba poczatkowych podzialek, ktore sa pomijane przy rysowaniu
	 */
	private int numberNoDrawInterval;
	/*
	 * Widok operacyjny (do którego należy się odnosić
	 */
	private View currentView;

	/*
	 * Szerokość rysowanej podziałki
	 * zalezy od metryki ekranu
	 */
	private float drawInterval;
	/*
	 * Interwał co jaki ma pojawiać się dalsza podziałka
	 * zalezy od metryki ekranu
	 */
	public float interval;
	/*
	 * Wysokość rysowanych podziałów
	 */
	private float hLine;
	/*
	 * Obiekt potrzebny do rysowania
	 */
	private Paint paint;

	public static final float H_LINE_VERTICAL_COEFF = 0.05f; 
	public static final float H_LINE_HORIZONTAL_COEFF = 0.1f;
	public static final float LINE_WIDTH_OFFSET = 2;
	public static final float TEXT_RULE_MARGIN_COEFF = 1;
	public static final float TEXT_RULE_COEFF = 2;
	public static final float MIDDLE_LINE_COEFF = 1.15f;
	public static final float LARGE_LINE_COEFF = 1.30f;
	public static final float RULE_MARGIN = 1f;
	/*
	 * Dodatkowa wartość aby pozbyć sie błedów  w wyświetlanych wyniach
	 */
	private static final float MARGIN_CORRECTION_VALUE = 0.01f;
	
	/*
	 * Maksymalna dłogość podziałki
	 * */
	
	public float maxLenghtUnit;

	public float maxPosition;


	/*
	 * Zwraca wartosc w cm dla przekazanego parametru w calach
	 */
	public static float inchToCm(float inch) {
		return inch * 2.54f;
	}

	/*
	 * Inicjuje klase
	 * @param newMode tryb rysowania
	 * @param newUnit jednostka
	 * @param newMetrics metryki ekranu
	 * @param newCurrentView operacyjny widok
	 */
	public RulerScale(RulerMode newMode, RulerUnit newUnit,
			DisplayMetrics newMetrics, View newCurrentView) {

		mode = newMode;
		unit = newUnit;
		metrics = newMetrics;

		startValue = 0;
		numberNoDrawInterval = 1;
		currentView = newCurrentView;
		
		/*The most important part here to draw ruler accruring to screen dpi*/
		float dpi ;
	
		// A HORIZONTAL scale lays its ticks along y, so it takes the vertical dpi; VERTICAL uses
		// xdpi.
		if (mode == RulerMode.HORIZONTAL){
			dpi = metrics.ydpi;
		}else{
			dpi = metrics.xdpi;
		}

        // One minor tick is a tenth of a centimetre in pixels, e.g. 254 dpi gives 25.4 / 10 = 10
        // px, whatever the unit.
        drawInterval = dpi / 2.54f / 10.0f;

        // Step between ticks: a millimetre for centimetres, a tenth of an inch otherwise; at 254
        // dpi that is 10 px or 25.4 px.
        interval = (unit == RulerUnit.CENTIMETERS) ? dpi/ 2.54f / 10.0f
               : dpi/ 10.0f;
       // Base tick length, a share of the screen side the ticks grow across.
       hLine = mode == RulerMode.HORIZONTAL ? metrics.heightPixels
				* H_LINE_HORIZONTAL_COEFF : metrics.widthPixels
				* H_LINE_VERTICAL_COEFF;
		

		paint = new Paint();
		paint.setColor(Color.RED);
		paint.setStrokeWidth(LINE_WIDTH_OFFSET);		
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		// Label text size follows the millimetre size, so labels scale with screen density.
		paint.setTextSize(drawInterval * TEXT_RULE_COEFF);
		
	}
	
  
   public void draw(Canvas canvas)
   {     
	   
		  int counter = numberNoDrawInterval;
		  
		  // Stops one interval short of the view edge so the last tick and its label stay inside.
		  float maxLenght = mode == RulerMode.VERTICAL ? currentView.getWidth() - interval
					: currentView.getHeight() - interval;
			
			float currentInterval;
			// Starts at numberNoDrawInterval ticks in, plus the stroke width so the first tick is
			// not clipped.
			for (currentInterval = counter * interval + LINE_WIDTH_OFFSET; 
					currentInterval < maxLenght; currentInterval += interval, counter++) {
		               
				// Every tenth tick is long and labelled with startValue plus counter / 10, e.g.
				// counter 20 labels 2.0 when startValue is 0.
				if (counter % 10 == 0 ) {
					if (mode == RulerMode.VERTICAL) {
						canvas.drawLine(currentInterval, RULE_MARGIN, currentInterval, hLine
								* LARGE_LINE_COEFF, paint);
						
						float value = startValue + (float) counter / 10;
						
						canvas.drawText(String.valueOf(value), currentInterval
								+ drawInterval * TEXT_RULE_MARGIN_COEFF, hLine * LARGE_LINE_COEFF
								+ drawInterval * TEXT_RULE_MARGIN_COEFF, paint);
						
					} else {
						canvas.drawLine(RULE_MARGIN, currentInterval, hLine * LARGE_LINE_COEFF, currentInterval,
								paint);
						
						float value = startValue + (float) counter / 10;
						canvas.drawText(String.valueOf(value), hLine * LARGE_LINE_COEFF
								+ drawInterval * TEXT_RULE_MARGIN_COEFF, currentInterval
								+ drawInterval * TEXT_RULE_MARGIN_COEFF, paint);
					}
				}
				// Every fifth tick is middle length; tenth ticks pass here too and draw over it,
				// shorter lines being hidden under the longer one.
				if (counter % 5 == 0) {
					
					
					if (mode == RulerMode.VERTICAL) {
						canvas.drawLine(currentInterval, RULE_MARGIN , currentInterval, hLine
								* MIDDLE_LINE_COEFF, paint);
						
					} else {
						canvas.drawLine(RULE_MARGIN, currentInterval, hLine * MIDDLE_LINE_COEFF, currentInterval,
								paint);
					}
				}
				if (mode == RulerMode.VERTICAL) {
					canvas.drawLine(currentInterval, RULE_MARGIN, currentInterval, hLine,
							paint);
				} else {
					canvas.drawLine(RULE_MARGIN, currentInterval, hLine, currentInterval,
							paint);
				}
			}
			// Value and pixel position one step past the last drawn tick; touch handling clamps
			// lines to these, so they stay 0 until the first draw.
			maxLenghtUnit = (float)counter/10 + startValue;
			maxPosition = currentInterval;
   }
	
	/*
	 * Ustawia kolor rysowania
	 * 
	 * @param collor kolor do ustawienia
	 */
	public void setColor(int collor) {
		paint.setColor(collor);
	}
	
	
	/**
	 * Converts a line position in pixels to the scale's unit, offset by startValue.
	 */
	public float positonInUnit(RuleLine line) {
		return (unit == RulerUnit.CENTIMETERS) ? 
				(getInchPosition(line) * inchToCm(1) + startValue) :
				(getInchPosition(line) + startValue - MARGIN_CORRECTION_VALUE);				 
	}
	
	/*
	 * Zwraca pozycję w calach
	 * @param line obiekt lini za której pozycję chcemy uzyskać
	 */
	private float getInchPosition(RuleLine line) {
		// Pixels divided by dpi give inches; the axis dpi matches the one chosen in the
		// constructor.
		return mode == RulerMode.HORIZONTAL ? line.currentPos / metrics.ydpi :
			line.currentPos /metrics.xdpi;
	}
	
	
	public float getCountInterval(float n) {		
        float dp = (mode == RulerMode.HORIZONTAL) ? metrics.ydpi
                : metrics.xdpi;
        // Turns a length in the unit into pixels, e.g. 2.54 cm at 160 dpi gives 160 px.
        n = (unit == RulerUnit.CENTIMETERS) ? (n / 2.54f * dp) : (n * dp);
        return n;
	}
	
	public void setNumberNoDrawInterval(RuleViewType typeView){
		if (typeView != RuleViewType.BOTH){
			numberNoDrawInterval = 1;
		}
		else{
			float hLineLarge = hLine*LARGE_LINE_COEFF;
			float hLineIntersection = hLineLarge*1.2f;
			// With both scales shown, skips the ticks that would fall under the other scale's long
			// ticks: 1.2 times the long tick length, in whole intervals.
			numberNoDrawInterval = (int)(hLineIntersection/interval);
			
		}
	}
	
	/*
	 * Uzupelnia wartość pocztkową pomiaru
	 * @param inc wartość do uzupełnienia
	 */
	public void addStartValue(float inc) {
		startValue += inc;
	}
	
	/*
	 * Ustawia wartość pocztkową pomiaru
	 * @param value wartość
	 */
	public void setStartValue(float value) {
		startValue = value;
	}
		
	/*
	 * Zwraca wartość pocztkową pomiaru
	 */
	public float getStartValue() {
		return startValue;
	}
}
