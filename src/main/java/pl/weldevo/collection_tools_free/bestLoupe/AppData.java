/*
 * Keeps one picture-directory name in shared preferences and returns it from a field. getDir
 * re-reads the preferences only when the flag is raised, which happens at construction and after
 * each setDir.
 */
package pl.weldevo.collection_tools_free.bestLoupe;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Environment;

/**
 * Wraps the "weldevo" preferences file and caches the stored picture directory until the next
 * write.
 */
public class AppData
{
	private final static String DIR_KEY 		= "dir_key";
	private final static String DIR_DEF_VAL 	= Environment.DIRECTORY_PICTURES;

	private String           	Dir;
	private SharedPreferences  	sp;
	private boolean				commitDir;

	public AppData(Activity activity)
	{
		sp = activity.getSharedPreferences("weldevo", Activity.MODE_MULTI_PROCESS);
		commitDir  = true;
		getDir();
	}

	public String getDir()
	{
		if (commitDir)
		{
			// When no value has been stored yet, the platform's standard pictures directory name
			// is returned.
			Dir  	= this.sp.getString(DIR_KEY, 	DIR_DEF_VAL);
			commitDir = false;
		}
		return Dir;
	}
	
	public void setDir(String dir)
	{
		SharedPreferences.Editor e = sp.edit();
		e.putString(DIR_KEY, 	dir);
		e.commit();
		// The cached field is left untouched here; the next getDir call re-reads the committed
		// value.
		commitDir = true;
	}
}
