/*
 * Reads and writes the list of drinks in the private "alkohol" file, one "name;ml;vol" row per
 * line. Rows are kept in a static list shared by every instance.
 */
package pl.weldevo.collection_tools_free.bestBreathAlyser.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Klasa zarządzania pobieraniem, jak i zapisywaniem danych */
public class AlkoholController extends DataFileController
{
	/**
	 * readData clears this list first, so repeated reads replace the rows instead of adding
	 * duplicates.
	 */
	public static List<AlkoholRow> data = new ArrayList<AlkoholRow>();

	public AlkoholController(Context activity)
	{
		super(activity);
	}

	public boolean readData()
	{
		boolean loaded = false;
		data.clear();
		String sData = read(alkoholFile);
		// "exc" is what read returns on any failure, including a missing file. The list then stays
		// empty and false is returned.
		if (sData.compareTo("exc")!=0)
		{
			String rows[] = sData.split("\n");
			for (int i=0; i<rows.length; i++)
			{
				String fields[] =  rows[i].split(";");
				// Any line without exactly three fields is skipped, such as a blank line. For
				// example, "Beer;500;5.0" becomes name "Beer", ml 500 and vol 5.0.
				if (fields.length == 3)
				{
					int lml = Integer.parseInt(fields[1]);
					float v = Float.parseFloat(fields[2]);
					data.add(new AlkoholRow(fields[0], lml, v));
				}
			}
			loaded = true;
		}
		return loaded;
	}

	public void writeData()
	{
		String sdata ="";
		for (int i=0; i<data.size(); i++)
		{
			String row = "" + data.get(i).name +";"+ data.get(i).ml +";"+ data.get(i).vol;
			// Every row ends with "\n", so readData can split the text back into the same rows.
			sdata+=row+"\n";
		}
		save(sdata, alkoholFile);
	}
	public static class AlkoholRow 
	{
		public AlkoholRow(String name,int ml,float vol)
		{
			this.name = name;
			this.ml = ml;
			this.vol = vol;
		}
		public String name;
		public int ml;
		public float vol;
	}
}
