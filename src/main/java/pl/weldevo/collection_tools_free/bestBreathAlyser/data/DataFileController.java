/*
 * Base for the file-backed controllers. It holds the Context, the three file names and text
 * helpers that overwrite, append to or read a whole file in app-private storage. Write errors are
 * only printed, so callers cannot tell whether a save worked. Read errors come back as the "exc"
 * marker.
 */
package pl.weldevo.collection_tools_free.bestBreathAlyser.data;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.InputStreamReader;

public class DataFileController
{

	protected static final String limitsFile = "limits";
	protected static final String historyFile = "history";
	protected static final String alkoholFile = "alkohol";

	protected Context activity;

	protected DataFileController(Context activity)
	{
		this.activity = activity;
	}

	// funkcje zapisu do pliku

	protected void save(String data, String file)
	{
		try
		{
			// MODE_PRIVATE replaces the file's previous content, so callers pass the complete
			// text.
			FileOutputStream fOut = activity.openFileOutput(file, Context.MODE_PRIVATE);
			fOut.write(data.getBytes());
			fOut.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	protected void append(String data, String file)
	{
		try
		{
			// MODE_APPEND adds to the end of the file and keeps what is already there.
			FileOutputStream fOut = activity.openFileOutput(file, Context.MODE_APPEND);
			fOut.write(data.getBytes());
			fOut.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reads the file one char at a time, decoded with the same default charset that save and
	 * append encode with.
	 */
	protected String read(String file)
	{
		String temp = "";
		try
		{
			temp = "";
			int c;
			InputStreamReader fin = new InputStreamReader(activity.openFileInput(file));
			while ((c = fin.read()) != -1)
			{
				temp = temp + Character.toString((char) c);
			}
			fin.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Whatever was read before the error is dropped. Callers compare the result with "exc"
			// to detect failure.
			temp = "exc";
		}
		return temp;
	}
}
