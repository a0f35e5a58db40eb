/*
 * Reads and writes country drink-driving limits in the private "limits" file, one "name;limit" row
 * per line. Rows are kept in a static list that all instances share and that every read replaces.
 */
package pl.weldevo.collection_tools_free.bestBreathAlyser.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Klasa zarządzania pobieraniem, jak i zapisywaniem danych */
public class LimitsController extends DataFileController
{
	public static List<LimitRow> data = new ArrayList<LimitRow>();

	public LimitsController(Context activity)
	{
		super(activity);
	}

	public boolean readData()
	{
		boolean loaded = false;
		data.clear();
		String sData = read(limitsFile);
		if (sData.compareTo("exc")!=0)
		{
			String rows[] = sData.split("\n");
			for (int i=0; i<rows.length; i++)
			{
				String fields[] =  rows[i].split(";");
				// Any line without exactly two fields is skipped. For example, "Poland;0.2"
				// becomes name "Poland" with limit 0.2.
				if (fields.length == 2)
				{
					float l = Float.parseFloat(fields[1]);
					data.add(new LimitRow(fields[0], l));
				}
			}
			loaded = true;
		}
		return loaded;
	}
	
	public void writeData()
	{
		String sdata="";
		for (int i=0; i<data.size(); i++)
		{
			// The float is written with Java's default text form, which Float.parseFloat reads
			// back.
			String row = ""+ data.get(i).name+";"+ data.get(i).limit;
			sdata+=row+"\n";
		}
		save(sdata, limitsFile);
	}
	public static class LimitRow
	{
		public LimitRow(String name,float limit)
		{
			this.name = name;
			this.limit = limit;
		}
		public String name;
		public float limit;
	}
}
