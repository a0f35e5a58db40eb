/*
 * Renders text as HTML rows, each holding a character and its Morse code, in a TextView. The HTML
 * is built in txt on the calling thread, and setText runs later through the Handler, reading txt
 * at that moment. handleStop sends message 1 to the same handler.
 */
package pl.weldevo.collection_tools_free.bestMorse;

import android.os.Handler;
import android.text.Html;
import android.widget.TextView;

public class MorseViewer {
    
   	/*
   	 * This is a class that renders the morse text and sending signal
   	 */

	TextView messageView;
	Handler messageHandler;
	String txt;
	public MorseViewer(Handler handle, TextView view) {
		messageHandler = handle;
		messageView = view;
		txt = "";
	}
	
	/*
	 *	Clears the view 
	 **/
	
	public void clearMsg() {
		messageHandler.post(new Runnable() {
			public void run() {
				txt = "";
				messageView.setText(txt);
			}
		});
	}
	
	/*
	 * Render letter and code of each char
	 * */
	
	public String remakeLetter(char let) {
		String code = "";

		int x = let;
		// Characters from 'a' (97) upward index MorseCode.letters, so 'c' gives index 2. Digits
		// index numbers, and anything else gets an empty code.
		if(x >= 97){ // litera
			x -= 97;
			code = MorseCode.letters[x];
		}else if(x >= 48 && x <= 57){ // liczba
			x -= 48;
			code = MorseCode.numbers[x];
		}
		
		String prev = "&nbsp;&nbsp;" + let + " &nbsp;&nbsp;&nbsp;&nbsp; <font color='red'>" + code + "</font><br />";
		return prev;
	}
	
	/*
	 * Render encoded text
	 */
	
	public void prevText(String s) {
		// prevText rebuilds txt from scratch, whereas prevChar appends one row to the current txt.
		txt = "";
		for(int i=0;i<s.length();i++) {
			char c = s.charAt(i);

			String prev = remakeLetter(c);
			txt += prev;
		}
		messageHandler.post(new Runnable() {
			public void run() {	
				messageView.setText(Html.fromHtml(txt), TextView.BufferType.SPANNABLE);
				messageView.postInvalidate();
			}
		});
	}

	public void prevChar(String c) {
		
		String prev = remakeLetter(c.charAt(0));
			txt += prev;
		messageHandler.post(new Runnable() {
			public void run() {
				messageView.setText(Html.fromHtml(txt), TextView.BufferType.SPANNABLE);
				messageView.postInvalidate();
			}
		});
	}
	
	public void handleStop() {
		messageHandler.sendEmptyMessage(1); 
	}
}
