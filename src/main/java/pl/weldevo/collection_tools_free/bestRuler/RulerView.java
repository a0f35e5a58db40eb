/*
 * Draws a ruler and measuring lines over the screen. Touch events go to a multi-touch detector,
 * which reports back through multiTouchUpdate; that callback moves the lines to the pointer
 * positions, converts them to units with the two scales and pushes the readings to the registered
 * observers. The current view type decides which scale and which lines onDraw paints. Changing the
 * unit or the view type rebuilds the scales and lines in prepare, so start values and line
 * positions start over. Readings are capped with maxLenghtUnit and maxPosition, which each scale
 * sets only while drawing, so the caps come from the last frame drawn.
 */
package pl.weldevo.collection_tools_free.bestRuler;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class RulerView extends View implements MultiTouchDetectorObserver {

	
	/*
	 * Wsólczynnki określające pole nieaktywnie nad którym byłby przycisk rozwijający pasek
	 */
	private static final float WIDTH_CLOSE_COEFF = 0.9f;
	/**
	 * Both are fractions of the screen size in pixels: checkCloseClicked counts a touch as inside
	 * the corner region only when x is past 90% of the width and y is past 87% of the height.
	 */
	private static final float HEIGHT_CLOSE_COEFF = 0.87f;

	/*
	 * Preferowana jednostka na ekranie
	 */
	private RulerUnit currentUnit;
	/*
	 * Rodzaj lini do wyświetlenia poziome jak na mapie czy też poziome jak na
	 * bucrupunktach itd
	 */
	private RuleViewType currentTypeView;
	/*
	 * Linie pomiarowe
	 */
	public RuleLine lineH;
	public RuleLine lineV;
	/**
	 * lineH and lineH1 are horizontal lines placed by a y coordinate, and lineV and lineV1 are
	 * vertical lines placed by x. The lines without a suffix follow the first pointer; the ones
	 * with suffix 1 follow the second pointer and are drawn only during a two-finger gesture.
	 */
	public RuleLine lineH1;
	public RuleLine lineV1;
	
	/*
	 * Wyświetlane wartości pomairu
	 */
	public RulerScale scaleH;
	/**
	 * The names are crossed with the modes. scaleH is built in VERTICAL mode, so it draws ticks
	 * along x and converts lineV positions; scaleV uses HORIZONTAL mode, draws ticks along y and
	 * converts lineH positions.
	 */
	public RulerScale scaleV;

	
	/*
	 * Metryki ekranu
	 */
	private DisplayMetrics metrics;

	// Detek wielodotykow
	private MultiTouchDetector multiTouchDetector;
	
    /**
     * Set when two pointers are seen in a single-axis view type and cleared when the gesture drops
     * back to one pointer; it decides whether the second lines are drawn and reported.
     */
    private boolean isMultiTouch;
    
	/**
	 * Each receives a RuleData after a line move, in registration order; adding the same observer
	 * twice makes it notified twice.
	 */
	private List<IRuleObserver> observers;
	
	public RulerView(Context context, AttributeSet attrs, int defStyle) {

		
		super(context, attrs, defStyle);
		setupDefault();
	}

	public RulerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupDefault();
	}

	public RulerView(Context context) {
		super(context);
		setupDefault();
	}
	
	
	/**
	 * Shared by all three constructors: registers this view with the detector, starts in
	 * centimetres with no ruler shown (NONE), then builds the scales and lines.
	 */
	public void setupDefault() {
		isMultiTouch = false;
		
		multiTouchDetector = new MultiTouchDetector();	
		multiTouchDetector.addObservers(this);	

		currentUnit = RulerUnit.CENTIMETERS;
		currentTypeView = RuleViewType.NONE;	
		
		observers = new ArrayList <IRuleObserver> ();
		
		prepare();
	}
	
	public void prepare() {
		// Reading the metrics on every rebuild means RulerScale gets the current density and
		// screen size for its tick spacing and tick height.
		metrics = getResources().getDisplayMetrics();
		
		scaleH = new RulerScale(RulerMode.VERTICAL, currentUnit, metrics, this);
		lineH = new RuleLine(RulerMode.HORIZONTAL);
		lineH1 = new RuleLine(RulerMode.HORIZONTAL);
		scaleV = new RulerScale(RulerMode.HORIZONTAL, currentUnit, metrics, this);
		lineV = new RuleLine(RulerMode.VERTICAL);
		lineV1 = new RuleLine(RulerMode.VERTICAL);
	
	
		// Outside BOTH each scale skips only its first tick. In BOTH both scales skip enough ticks
		// to clear the corner where they cross; for example hLine 192 px gives 192 × 1.3 × 1.2 ≈
		// 299.5 px, and at 18.9 px per centimetre tick (480 dpi) that is 15 ticks.
		scaleH.setNumberNoDrawInterval(RuleViewType.HORIZONTAL);
		if (currentTypeView == RuleViewType.BOTH){
			scaleH.setNumberNoDrawInterval(RuleViewType.BOTH);
			scaleV.setNumberNoDrawInterval(RuleViewType.BOTH);
		}
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		
		
		// Returning true keeps the view receiving the rest of the gesture.
		multiTouchDetector.updateTouchEvent(e);
		
		return true;
	}

	
	/*
	 * Zwraca prawdę jezeli przycisk zamykający został kliknięty
	 */
	private boolean checkCloseClicked(float x, float y) {
		return x > metrics.widthPixels * WIDTH_CLOSE_COEFF
				&& y > metrics.heightPixels * HEIGHT_CLOSE_COEFF;
	}

	
	@Override
	protected void onDraw(Canvas canvas) {
		
		
		// Each scale is painted before its line so the line stays on top. BOTH never paints the
		// second pair of lines, single-axis types add the second line only in two-finger mode, and
		// NONE paints nothing.
		if (currentTypeView == RuleViewType.BOTH){
			scaleV.draw(canvas);
			lineH.draw(canvas);
			
			scaleH.draw(canvas);
			lineV.draw(canvas);
		}
		else
		{
		
			if (currentTypeView == RuleViewType.HORIZONTAL) {
				scaleV.draw(canvas);
				lineH.draw(canvas);
				
				if (isMultiTouch){
					lineH1.draw(canvas);
				}	
			}
			
			if (currentTypeView == RuleViewType.VERTICAL) {
				scaleH.draw(canvas);
				lineV.draw(canvas);
				
				if (isMultiTouch){
					lineV1.draw(canvas);
				}	
			}
		}
	
	}
	
	public void addObserver(IRuleObserver observer){
		observers.add(observer);
	}

	
	/*
	 * Ustawia nową jednostkę
	 */
	public void setUnit(RulerUnit unit) {
		currentUnit = unit;
		
		// prepare rebuilds the scales with the new unit; as a side effect the start values go back
		// to 0 and the lines are replaced by new objects.
		prepare();

		invalidate();
	}

	/*
	 * Ustawia nowy rodzaj lini
	 */
	public void setTypeView(RuleViewType type) {
		
		currentTypeView = type;
		
		// Same rebuild as in setUnit, which also recomputes the skip counts for the new type.
		prepare();
		
		invalidate();
	}
	
	
	/**
	 * Recomputes the skip counts of both scales from the current view type, then redraws.
	 */
	public void setNumberNoDrawInterval(int number){
		/*
		 * Interwał co jaki ma pojawiać się podziałka
		 */
		scaleH.setNumberNoDrawInterval(currentTypeView);
		scaleV.setNumberNoDrawInterval(currentTypeView);
		
		invalidate();
	}
	
	
	/*
	 * Ustawia wartosci poczatkowe pomiaru
	 * @param startValueHorizontal wartosc dla podzialki poziomej
	 * @param startValueVertical wartosc dla podzialki pionowej
	 */

	public void setStartValue( float startValueHorizontal, float startValueVertical) {
		
		// Each start value is applied only when its scale is shown in the current view type; the
		// other scale keeps its value.
		if (currentTypeView == RuleViewType.HORIZONTAL || currentTypeView == RuleViewType.BOTH){ 
			scaleV.setStartValue(startValueHorizontal);
		}
		if (currentTypeView == RuleViewType.VERTICAL || currentTypeView == RuleViewType.BOTH){ 
			scaleH.setStartValue(startValueVertical);
		}
		
		invalidate();
	}
	
	/*
	 * Ustawia pozycje linii na pozycje linii z innego widoku
	 * @param otherView widok z ktorego kopiujemy pozycje
	 */
	public void setCurrentLinePosition( RulerView otherView) {
		// Copies both line positions from another view; this view still applies only those its own
		// view type shows.
		setCurrentLinePosition(otherView.lineH.currentPos, otherView.lineV.currentPos);
	}

	public void setCurrentLinePosition( float posH, float posV) {
		
		// Positions are applied here without the capping done in multiTouchUpdate. Observers get
		// both readings whatever the view type, each converted by the scale on that line's axis.
		if (currentTypeView == RuleViewType.HORIZONTAL || currentTypeView == RuleViewType.BOTH){ 
			lineH.currentPos = posH;
		}
		if (currentTypeView == RuleViewType.VERTICAL || currentTypeView == RuleViewType.BOTH){ 
			lineV.currentPos = posV;
		}
		
		invalidate();
		
		RuleData ruleData = new RuleData();
		ruleData.positionUnitX = scaleH.positonInUnit(lineV);
		ruleData.positionUnitY = scaleV.positonInUnit(lineH);
		ruleData.closeFullScreenFlag = false;
		
		for (IRuleObserver observer : observers ){
			observer.update(ruleData);
		}
	}
	
	
	/**
	 * Re-applies the current positions so that observers are notified again with readings from the
	 * current scales and start values.
	 */
	public void refreshPosition(){
		setCurrentLinePosition(lineH.currentPos, lineV.currentPos);	
	}
	
	
	
	@Override
	public void multiTouchUpdate(MultiTouchDetectorData touchDetectorData) {
		
		// With any pointer down, the first pair of lines goes to the first pointer and the second
		// pair is put at 0; with two pointers the second pair is moved again below.
		if (touchDetectorData.Points.size() > 0){
			lineH1.updatePosition(0);
			lineV1.updatePosition(0);
			
			lineH.updatePosition( touchDetectorData.Points.valueAt(0).y);
			lineV.updatePosition(touchDetectorData.Points.valueAt(0).x);
		}
        
		// In BOTH, two fingers never enter two-finger mode, and the lines keep following the first
		// pointer.
		if (touchDetectorData.Points.size() == 2){
			/*
			 *Jak jest taki widok zeby ze sie dalo przesunac dwie linie na raz to przesuwaj
			 */
			if (currentTypeView != RuleViewType.BOTH)
				isMultiTouch = true;
			
			/*
			 *Jak jest pozioma to przesuwajlinie poziome
			 */
			if (currentTypeView == RuleViewType.HORIZONTAL) { 
				lineH.updatePosition( touchDetectorData.Points.valueAt(0).y);
				lineH1.updatePosition( touchDetectorData.Points.valueAt(1).y);
			}
			if (currentTypeView == RuleViewType.VERTICAL) { 
				lineV.updatePosition(touchDetectorData.Points.valueAt(0).x);
				lineV1.updatePosition( touchDetectorData.Points.valueAt(1).x);		
			}
			
			
			
		}
	
		// When the gesture falls back to one finger, the calling thread waits 100 ms and leaves
		// two-finger mode; this event sends no update and requests no redraw.
		if (touchDetectorData.Points.size() == 1 && isMultiTouch ){
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			isMultiTouch = false;
		}
		else
		{
			
				// Also reached with zero pointers, in which case the last positions are sent
				// again.
				RuleData ruleData = new RuleData();
				ruleData.positionUnitX = scaleH.positonInUnit(lineV);
				ruleData.positionUnitY = scaleV.positonInUnit(lineH);
				ruleData.closeFullScreenFlag = false;	
				
				// A reading past the value where the last draw stopped is capped, and its line
				// snaps to the position where the drawing ended. Before the first draw both of
				// these values are 0.
				if (ruleData.positionUnitX > scaleH.maxLenghtUnit) {
					ruleData.positionUnitX = scaleH.maxLenghtUnit;
					lineV.currentPos = scaleH.maxPosition;
				}

				if (ruleData.positionUnitY > scaleV.maxLenghtUnit) {
					ruleData.positionUnitY = scaleV.maxLenghtUnit;
					lineH.currentPos = scaleV.maxPosition;
				}				
					
				// The second readings are filled in only in two-finger mode and are capped the
				// same way.
				if (isMultiTouch){
					ruleData.isMultiTouch = true;
					ruleData.positionUnitX1 = scaleH.positonInUnit(lineV1);
					ruleData.positionUnitY1 = scaleV.positonInUnit(lineH1);
					
					if (ruleData.positionUnitX1 > scaleH.maxLenghtUnit) {
						ruleData.positionUnitX1 = scaleH.maxLenghtUnit;
						lineV1.currentPos = scaleH.maxPosition;
					}

					if (ruleData.positionUnitY1 > scaleV.maxLenghtUnit) {
						
						ruleData.positionUnitY1 = scaleV.maxLenghtUnit;
						lineH1.currentPos = scaleV.maxPosition;
					}	
				}
				
				 for (IRuleObserver observer : observers ){
					 observer.update(ruleData);
				 }
				
			invalidate();
		}
	}
	
	public void refresView() {
		invalidate();
	}

}
