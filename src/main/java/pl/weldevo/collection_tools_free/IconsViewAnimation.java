/*
 * Drives a scrolling strip of seven icon slots, each paired with a palette image, over a longer
 * ring of drawables from Globals.iconsDrawable. The constructor finds, sizes and fills the views.
 * updateIconCoordinates then lays every slot out from one moving origin. When the strip passes an
 * edge, it moves the outer view pair to the other end, rotates the slot arrays and the two id
 * lists together, and redraws that slot. Taps go through getIconByCoordinates, which may pass the
 * hit icon to HooksViewAnimation.
 */
package pl.weldevo.collection_tools_free;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class IconsViewAnimation {

	/**
	 * Views in current left-to-right slot order; the arrays are reordered on each wrap, so an
	 * index names a position, not a fixed view.
	 */
	ImageView[] iconsOnScreenID, paletteOnScreenID;
	View.OnTouchListener iconsListener;
	final Handler handler = new Handler();
	HooksViewAnimation hooks;
	static private ImageView clickedView;
	ViewTreeObserver vto;
	private float screenHeight;
	float globalX = 0, screenWidth = 0, iconsWidthOnScreen = 0,
			iconsRealWidth = 0;
	int longClick = 0;
	boolean flag = false, moved = false;
	/**
	 * iconsOnScreen holds the drawable resource ids for slots 0 to 6 and iconsOutOfScreen holds
	 * the rest; together they form a ring turned one step per wrap.
	 */
	List<Integer> iconsOnScreen, iconsOutOfScreen;
	private int flager = 0;
	ImageView lastImageLeft, lastImageRight, lastPaletteLeft, lastPaletteRight;
	float firstImageX, firstPaletteX;
	Context mConext;
	public IconsViewAnimation(Activity activity, float width, int screenHeight,
			ImageView hookLeft, ImageView hookMiddle, ImageView hookRight) {
		super();
		screenWidth = width;
		this.screenHeight = screenHeight;
		// Slot spacing is a fifth of the screen width: at 1000 px slots sit 200 px apart and seven
		// span 1400 px, so some are always off screen.
		iconsWidthOnScreen = screenWidth / 5;

		hooks = new HooksViewAnimation(activity, width, screenHeight,
				hookLeft, hookMiddle, hookRight);

		iconsOnScreen = new ArrayList<Integer>();
		iconsOutOfScreen = new ArrayList<Integer>();

		init(activity);

		setUpImagesViewsOnScreen();
		mConext = activity.getBaseContext();
		
			ViewTreeObserver vto = iconsOnScreenID[3].getViewTreeObserver(); 
			// Runs once before the next draw, when the measured width is known; the listener
			// removes itself and returns true so drawing proceeds. Its half-width replaces the
			// value set in setUpImagesViewsOnScreen.
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
			    iconsOnScreenID[3].getViewTreeObserver().removeOnPreDrawListener(this);
			    iconsRealWidth = iconsOnScreenID[3].getMeasuredWidth()/2;
			    return true;
			}
			});
		
		// The first slot's origin starts 3.3 percent of the screen width right of the view's
		// position; updateIconCoordinates adds offsets to it.
		firstImageX = iconsOnScreenID[0].getX() + screenWidth*0.033f;
		firstPaletteX = paletteOnScreenID[0].getX();

	}

	private void init(Activity activity) {
		iconsOnScreenID = new ImageView[7];
		iconsOnScreenID[0] = (ImageView) activity.findViewById(R.id.icon1);
		iconsOnScreenID[1] = (ImageView) activity.findViewById(R.id.icon2);
		iconsOnScreenID[2] = (ImageView) activity.findViewById(R.id.icon3);
		iconsOnScreenID[3] = (ImageView) activity.findViewById(R.id.icon4);
		iconsOnScreenID[4] = (ImageView) activity.findViewById(R.id.icon5);
		iconsOnScreenID[5] = (ImageView) activity.findViewById(R.id.icon6);
		iconsOnScreenID[6] = (ImageView) activity.findViewById(R.id.icon7);

		paletteOnScreenID = new ImageView[7];
		paletteOnScreenID[0] = (ImageView) activity.findViewById(R.id.paleta1);
		paletteOnScreenID[1] = (ImageView) activity.findViewById(R.id.paleta2);
		paletteOnScreenID[2] = (ImageView) activity.findViewById(R.id.paleta3);
		paletteOnScreenID[3] = (ImageView) activity.findViewById(R.id.paleta4);
		paletteOnScreenID[4] = (ImageView) activity.findViewById(R.id.paleta5);
		paletteOnScreenID[5] = (ImageView) activity.findViewById(R.id.paleta6);
		paletteOnScreenID[6] = (ImageView) activity.findViewById(R.id.paleta7);

		clearListScreen();
		clearListOut();

		// Needs at least seven entries in Globals.iconsDrawable.
		for (int i = 0; i < 7; i++) {
			addLastToListScreen(Globals.iconsDrawable[i]);
		}

		// The remainder is added from the end backwards: with ten drawables the list is [d9, d8,
		// d7], so d9 enters next on the left and d7 on the right.
		for (int i = (Globals.iconsDrawable.length - 1); i >= 7; i--) {
			addLastToListOut(Globals.iconsDrawable[i]);
		}
	}

	/**
	 * Takes the first slot whose span from its x to x plus spacing holds the touch; if none does,
	 * ID stays 0. A nonzero tag, the drawable id set by invalidateImageviews, hands the view to
	 * hooks and returns false.
	 */
	public boolean getIconByCoordinates(float x) {
		boolean state = true;
		int ID = 0;
		float[] iconsX = new float[7];

		for (int i = 0; i < iconsOnScreenID.length; i++) {
			iconsX[i] = iconsOnScreenID[i].getX();
		}

		for (int i = 0; i < iconsOnScreenID.length; i++) {
			if (x >= iconsX[i] && x <= iconsX[i] + iconsWidthOnScreen) {
				ID = i;
				break;
			}
		}
		
		if (((Integer) iconsOnScreenID[ID].getTag()).intValue() != 0) {
			state = false;
			hooks.getIconWithHook(iconsOnScreenID[ID], x, iconsRealWidth);
		}
		
		return state;
	}
	

	public void addLastToListScreen(Integer id) {
		iconsOnScreen.add(id);
	}

	/**
	 * With screen [d0..d6] and out [d9, d8, d7], screen becomes [d9, d0..d5] and out [d8, d7, d6].
	 * Both lists must be non-empty.
	 */
	public int setFirstImageOnLeft() {
		int id = iconsOutOfScreen.get(0);
		int idS = iconsOnScreen.get(iconsOnScreen.size() - 1);

		removeFirstFromListOut();
		addLastToListOut(idS);
		removeLastFromListScreen();
		addFirstToListScreen(id);
		return id;
	}

	/**
	 * With screen [d0..d6] and out [d9, d8, d7], screen becomes [d1..d6, d7] and out [d0, d9, d8].
	 */
	public int setLastImageOnRight() {
		int id = iconsOutOfScreen.get(iconsOutOfScreen.size() - 1);
		int idS = iconsOnScreen.get(0);

		removeLastFromListOut();
		addFirstToListOut(idS);
		removeFirstFromListScreen();
		addLastToListScreen(id);
		return id;
	}

	public void removeLastFromListScreen() {
		iconsOnScreen.remove(iconsOnScreen.size() - 1);
	}

	public void removeFirstFromListScreen() {
		iconsOnScreen.remove(0);
	}

	public void addFirstToListScreen(int id) {
		iconsOnScreen.add(0, id);
	}

	public void addLastToListScreen(int id) {
		iconsOnScreen.add(id);
	}

	public void clearListScreen() {
		iconsOnScreen.clear();
	}

	public void removeLastFromListOut() {
		iconsOutOfScreen.remove(iconsOutOfScreen.size() - 1);
	}

	public void removeFirstFromListOut() {
		iconsOutOfScreen.remove(0);
	}

	public void addLastToListOut(Integer id) {
		iconsOutOfScreen.add(id);
	}

	public void addFirstToListOut(Integer id) {
		iconsOutOfScreen.add(0, id);
	}

	public void clearListOut() {
		iconsOutOfScreen.clear();
	}

	public int getDrawableFromList(int ID) {
		int id = Globals.iconsDrawable[ID];
		return id;
	}

	/**
	 * ID is a slot; its resource id is mapped to an array index and back, giving the same
	 * resource.
	 */
	public View setDrawableFromList(View v, int ID) {
		int id = findDrawableFromID(ID);
		v.setBackgroundResource(Globals.iconsDrawable[id]);
		return v;
	}

	/**
	 * Icon and palette share one index into Globals.iconsDrawable and Globals.paletteDrawable, so
	 * the palette array must cover every index used.
	 */
	private void invalidateImageviews(int i) {
		iconsOnScreenID[i].setImageResource(Globals.iconsDrawable[findDrawableFromID(i)]);
		iconsOnScreenID[i].setTag(Globals.iconsDrawable[findDrawableFromID(i)]);
		paletteOnScreenID[i].setImageResource(Globals.paletteDrawable[findDrawableFromID(i)]);
		paletteOnScreenID[i].setTag(Globals.paletteDrawable[findDrawableFromID(i)]);
	}

	/**
	 * coordinatesX is an offset from the origin saved by the previous call. With spacing 200,
	 * firstImageX 33 and offset -10, slots land at 23, 223, up to 1223.
	 */
	public void updateIconCoordinates(float coordinatesX) {
		float
			firstImageWidth = iconsOnScreenID[0].getLayoutParams().width,
			lastImageWidth = iconsOnScreenID[6].getLayoutParams().width,
			lastImageX = iconsOnScreenID[6].getX(),
			moveDistance = firstImageX + coordinatesX,
			paletteMoveDistance = firstPaletteX + coordinatesX;
		iconsOnScreenID[0].setX(moveDistance);
		iconsOnScreenID[1].setX(iconsWidthOnScreen + moveDistance);
		iconsOnScreenID[2].setX(iconsWidthOnScreen * 2f + moveDistance);
		iconsOnScreenID[3].setX(iconsWidthOnScreen * 3f + moveDistance);
		iconsOnScreenID[4].setX(iconsWidthOnScreen * 4f + moveDistance);
		iconsOnScreenID[5].setX(iconsWidthOnScreen * 5f + moveDistance);
		iconsOnScreenID[6].setX(iconsWidthOnScreen * 6f + moveDistance);
		
		paletteOnScreenID[0].setX(paletteMoveDistance);
		paletteOnScreenID[1].setX(iconsWidthOnScreen + paletteMoveDistance);
		paletteOnScreenID[2].setX(iconsWidthOnScreen * 2f + paletteMoveDistance);
		paletteOnScreenID[3].setX(iconsWidthOnScreen * 3f + paletteMoveDistance);
		paletteOnScreenID[4].setX(iconsWidthOnScreen * 4f + paletteMoveDistance);
		paletteOnScreenID[5].setX(iconsWidthOnScreen * 5f + paletteMoveDistance);
		paletteOnScreenID[6].setX(iconsWidthOnScreen * 6f + paletteMoveDistance);

		// Both tests use positions from before this call's move. The arrays rotate first so index
		// 6 names the moved view. The lists rotate before the redraw so invalidateImageviews(6)
		// loads the newly entered drawable.
		if (firstImageX < -firstImageWidth) {
			iconsOnScreenID[0].setX(iconsOnScreenID[6].getX() + iconsWidthOnScreen);
			paletteOnScreenID[0].setX(paletteOnScreenID[6].getX() + iconsWidthOnScreen);
			updateImageViewsIDLast();
			setLastImageOnRight();
			invalidateImageviews(6);
		} else if (lastImageX > screenWidth) {
			iconsOnScreenID[6].setX(iconsOnScreenID[0].getX() - iconsWidthOnScreen);
			paletteOnScreenID[6].setX(paletteOnScreenID[0].getX() - iconsWidthOnScreen);
			updateImageViewsIDFirst();
			setFirstImageOnLeft();
			invalidateImageviews(0);
		}
		firstImageX = iconsOnScreenID[0].getX();
		firstPaletteX = paletteOnScreenID[0].getX();
	}

	/**
	 * Icons get 13 percent of the screen width, palettes 18 percent, and each slot gets its images
	 * and tag; init must have run first.
	 */
	public void setUpImagesViewsOnScreen() {
		for (int i = 0; i < iconsOnScreenID.length; i++) {
			
			iconsOnScreenID[i].getLayoutParams().width = (int)(screenWidth*0.13f);
			iconsOnScreenID[i].getLayoutParams().height = (int)(screenHeight*0.216f);
			iconsOnScreenID[i].setY(-screenHeight*0.007f);
			paletteOnScreenID[i].getLayoutParams().width = (int)(screenWidth*0.18f);
			paletteOnScreenID[i].getLayoutParams().height = (int)(screenHeight*0.298f);
			paletteOnScreenID[i].setY(screenHeight*0.0324f);
			invalidateImageviews(i);
		}
		iconsRealWidth = iconsOnScreenID[3].getMeasuredWidth();
	}

	/**
	 * Linear search for the slot's resource id; with no match the id itself is returned.
	 */
	public int findDrawableFromID(int id) {
		int value = iconsOnScreen.get(id);
		for (int i = 0; i < Globals.iconsDrawable.length; i++) {
			if (Globals.iconsDrawable[i] == value) {
				value = i;
				break;
			}
		}
		return value;
	}

	/**
	 * Rotates both arrays right by one: the view at slot 6 becomes slot 0.
	 */
	public void updateImageViewsIDFirst() {
		lastImageLeft = iconsOnScreenID[6];
		iconsOnScreenID[6] = iconsOnScreenID[5];
		iconsOnScreenID[5] = iconsOnScreenID[4];
		iconsOnScreenID[4] = iconsOnScreenID[3];
		iconsOnScreenID[3] = iconsOnScreenID[2];
		iconsOnScreenID[2] = iconsOnScreenID[1];
		iconsOnScreenID[1] = iconsOnScreenID[0];
		iconsOnScreenID[0] = lastImageLeft;
		
		lastPaletteLeft = paletteOnScreenID[6];
		paletteOnScreenID[6] = paletteOnScreenID[5];
		paletteOnScreenID[5] = paletteOnScreenID[4];
		paletteOnScreenID[4] = paletteOnScreenID[3];
		paletteOnScreenID[3] = paletteOnScreenID[2];
		paletteOnScreenID[2] = paletteOnScreenID[1];
		paletteOnScreenID[1] = paletteOnScreenID[0];
		paletteOnScreenID[0] = lastPaletteLeft;
	}

	public void updateImageViewsIDLast() {
		lastImageRight = iconsOnScreenID[0];
		iconsOnScreenID[0] = iconsOnScreenID[1];
		iconsOnScreenID[1] = iconsOnScreenID[2];
		iconsOnScreenID[2] = iconsOnScreenID[3];
		iconsOnScreenID[3] = iconsOnScreenID[4];
		iconsOnScreenID[4] = iconsOnScreenID[5];
		iconsOnScreenID[5] = iconsOnScreenID[6];
		iconsOnScreenID[6] = lastImageRight;
		
		lastPaletteRight = paletteOnScreenID[0];
		paletteOnScreenID[0] = paletteOnScreenID[1];
		paletteOnScreenID[1] = paletteOnScreenID[2];
		paletteOnScreenID[2] = paletteOnScreenID[3];
		paletteOnScreenID[3] = paletteOnScreenID[4];
		paletteOnScreenID[4] = paletteOnScreenID[5];
		paletteOnScreenID[5] = paletteOnScreenID[6];
		paletteOnScreenID[6] = lastPaletteRight;
	}

	public void hideIcons(){

		// One animation instance drives all fourteen views; fill-after keeps them at the end
		// state.
		Animation animationFadeOut = AnimationUtils.loadAnimation(mConext, R.anim.fade_out);
		animationFadeOut.setFillAfter(true);
		for (int i = 0; i < iconsOnScreenID.length; i++) {
			iconsOnScreenID[i].startAnimation(animationFadeOut);
			paletteOnScreenID[i].startAnimation(animationFadeOut);
		}
	}

	public void showIcons(){
		Animation animationFadeIn = AnimationUtils.loadAnimation(mConext, R.anim.fade_in);
		animationFadeIn.setFillAfter(true);
		for (int i = 0; i < iconsOnScreenID.length; i++) {
			iconsOnScreenID[i].startAnimation(animationFadeIn);
			paletteOnScreenID[i].startAnimation(animationFadeIn);
		}
	}
	
	public boolean isAnimating() {
		return hooks.isAnimating();
	}
	
}
