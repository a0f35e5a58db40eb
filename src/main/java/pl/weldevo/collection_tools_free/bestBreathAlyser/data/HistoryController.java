/*
 * Holds a Context for the "history" file through its base class and defines HistoryRow, a record
 * of one session's values stored as strings.
 */
package pl.weldevo.collection_tools_free.bestBreathAlyser.data;

import android.app.Activity;

public class HistoryController extends DataFileController
{
	public HistoryController(Activity activity)
	{
		super(activity);
	}

	/**
	 * Because this class is inner rather than static, creating a row needs a HistoryController
	 * instance. Every field starts as an empty string, not null.
	 */
	public class HistoryRow
	{
		public HistoryRow()
		{
			startTime= "";
			stopTime= "";
			gender= "";
			weight= "";
			height= "";
			grams= "";
			hours= "";
			maxPromile= "";
			soberTime= "";
			countryLimit= "";
		}
		public String startTime;
		public String stopTime;
		public String gender;
		public String weight;
		public String height;
		public String grams;
		public String hours;
		public String maxPromile;
		public String soberTime;
		public String countryLimit;
	}
}
