/*
 * Switches between a main layout and a full-screen layout by making one visible and the other
 * invisible. It also keeps the chosen mode as a RuleScreenMode, which can be read back by its
 * name.
 */
package pl.weldevo.collection_tools_free.bestRuler;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class ScreenChooser {
	private final LinearLayout mainScreen;
	private final RelativeLayout fullScreen;
	
	private RuleScreenMode screenMode;
	/**
	 * Stays false until a show method runs, so isFullScreen reports true right after construction
	 * even though the mode is MAIN.
	 */
	private boolean mainScreenFlag;
	public ScreenChooser(LinearLayout newMainScreen, RelativeLayout newFullScreen ){
		mainScreen = newMainScreen;
		fullScreen = newFullScreen;
		screenMode = RuleScreenMode.MAIN;
	}
	
	public void showMainScreen() {	
		mainScreen.setVisibility( View.VISIBLE);
		fullScreen.setVisibility( View.INVISIBLE );
		mainScreenFlag = true;
	}
	
	public void showFullScreen() {	
		mainScreen.setVisibility( View.INVISIBLE );
		fullScreen.setVisibility( View.VISIBLE);
		mainScreenFlag = false;
	}
	
	public boolean isMainScreen() {
		return mainScreenFlag;
	}
	
	public boolean isFullScreen() {
		return !mainScreenFlag;
	}
	
	public void setScreenMode(String mode) {
		// Any string other than the name of MAIN selects full screen.
		if (mode.equals(RuleScreenMode.MAIN.toString())){
			screenMode = RuleScreenMode.MAIN;
			showMainScreen();
		}
		else{
			screenMode = RuleScreenMode.FULL;
			showFullScreen();	
		}
	}
	
	public String getScreenMode() {
		return screenMode.toString();
	}
	
	public void setScreenMode(RuleScreenMode mode) {
		setScreenMode(mode.toString());
	}
}
