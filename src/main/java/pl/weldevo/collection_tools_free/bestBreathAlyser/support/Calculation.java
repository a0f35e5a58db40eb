package pl.weldevo.collection_tools_free.bestBreathAlyser.support;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** klasa przetrzymuje informacje oraz wykonuje matematyke programu szacowania**/
public class Calculation
{
	public static List<TimeStamp> timeLine = null;
	public static TextContainer textMessage = null;

	public static int gender = 1;
	public static int weight = 68;
	public static int height = 176;
	public static Date startDate = new Date(2014, 7, 26, 0, 0);
	public static Date stopDate = new Date(2014, 7, 26, 6, 0);
	public static float countryLimit = 0.2f;
	public static String countryName = "Poland";

	public static float totalGrams = 0;

	public float maxPromile = 0;
	public float reduction;
	public int hourSpend; // ile godzin trwala akcja
	public int soberHours; // hours after the last drink still above 0.01 promile

	/**
	 * funkcja wystawia obliczenia dla podanych przchylow
	 * 
	 * @param gender
	 *            - plec gracza
	 * @param weight
	 *            - waga gracza
	 * @param height
	 *            - wysokosc gracza
	 * @param startDate
	 *            - startTime
	 * @param stopDate
	 *            - koniec spozywania
	 * @param limit
	 *            - limit w danym kraju
	 * @param countryName
	 *            - nazwa countryName
	 * @param alks
	 *            - lista spozytych trunkow
	 */
	public void setupCalculation(int gender, int weight, int height, Date startDate, Date stopDate,
			float limit, String countryName, List<Alkohol> alks)
	{
		// Running totals are reset so repeated calls do not add up. totalGrams is static and
		// shared.
		maxPromile = 0;
		totalGrams = 0;
		for (int i = 0; i < alks.size(); i++)
			addAlkohol(alks.get(i).cap, alks.get(i).vol);

		// These fields are static, so 'this.' writes values that every instance shares.
		this.gender = gender;
		this.weight = weight;
		this.height = height;
		this.startDate = startDate;
		this.stopDate = stopDate;
		this.countryLimit = limit;
		this.countryName = countryName;

		makeTimeLine();

		textMessage = new TextContainer();
		// info
		textMessage.countryLimit = "" + String.format("%.2f", countryLimit);
		textMessage.countryName = this.countryName;
		textMessage.gender = "unknown";
		if (this.gender == 1)
			textMessage.gender = "male";
		else if (gender == 2)
			textMessage.gender = "female";
		textMessage.weight = "" + this.weight;
		textMessage.height = "" + this.height;
		textMessage.grams = "" + String.format("%.2f", totalGrams);
		textMessage.hours = "" + hourSpend;
		textMessage.startTime = startDate.getHours() + ":00";
		textMessage.stopTime = stopDate.getHours() + ":00";
		// Number of hours after the last drink that still show more than 0.01 promile; drinking
		// hours at or below it are not in timeLine, so they cannot be subtracted from its size.
		int sober = soberHours;
		if (sober < 0) sober = 0;
		textMessage.soberTime = ""+ sober;
		textMessage.maxPromile = "" + String.format("%.2f",maxPromile);
	}

	/** funkcja dodaje alkohol do sumy, wraz z przeliczeniem na czyste gramy */
	private void addAlkohol(float ml, float per)
	{
		totalGrams += countGrams(ml, per);
	}

	/** funkcja przlicza procenty przy objetosci na gramy czystego alkoholu  */
	private float countGrams(float ml, float per)
	{
		// Ethanol density is 0.79 g/ml; for example, 500 ml at 5% gives 500*0.05*0.79 = 19.75 g.
		float gr = ml * (per / 100.0f) * 0.79f;
		return gr;
	}

	/**funckja odpowiedzialna za wyliczenie BMI  */
	private float figureBMI()
	{
		float m = height / 100.0f;
		float kg = weight * 1.0f;
		float kwadrat = m * m;
		// Rounded to one decimal; for example, 68 kg at 176 cm gives 68/3.0976 = 21.95, which
		// rounds to 22.0.
		float result = Math.round( (kg * 10f) /  kwadrat) / 10.0f;
		return result;
	}

	/**
	 * funkcja oblicza redukcje alkoholu na godzine z uwagi na: plec, wzrost i wage
	 * */
	private float countReduction()
	{
		float base = 0;
		if (gender == 1)
			base = 10;
		else
			base = 8;
		// Grams removed per hour: base 10 for gender 1 and 8 otherwise, plus 2 per 18 BMI points
		// above 18. A BMI of 22 gives 10.44.
		float reduction = base + 2.0f * ((figureBMI() - 18.0f) / 18.0f);
		return reduction;
	}

	private String format(Calendar c)
	{
		SimpleDateFormat dfx = new SimpleDateFormat("HH:mm");
		String formattedDate = dfx.format(c.getTime());
		return formattedDate;
	}

	/**
	 * Funkcja zliczjaca ghodziny
	 * 
	 * */
	private int countHours()
	{
		// godzina rozpoczecia
		Calendar cStart = Calendar.getInstance();
		cStart.setTime(startDate);
		int startH = cStart.get(Calendar.HOUR_OF_DAY);

		// godzina zakonczenia
		Calendar cStop = Calendar.getInstance();
		cStop.setTime(stopDate);
		int stopH = cStop.get(Calendar.HOUR_OF_DAY);

		int hourSpend = 0;
		// ustalanie ile godzin trwala libacja
		if (startH < stopH)
		{
			hourSpend = stopH - startH;
		}
		else
		{
			hourSpend = 24 - (startH - stopH);
		}
		return hourSpend;
	}

	public void makeTimeLine()
	{
		if (timeLine != null)
		{
			timeLine.clear();
			timeLine = null;
		}
		timeLine = new ArrayList<TimeStamp>();
		hourSpend = countHours();
		soberHours = 0;
		// Total grams are spread evenly over the drinking hours.
		float hourTake = (1.0f * totalGrams) / hourSpend;

		reduction = countReduction();
		int currentHour = startDate.getHours() + 1;
		if (currentHour == 24) currentHour = 0;
		float inside = 0;
		// Simulates 70 hours. During drinking, half the reduction applies per hour; after
		// drinking, 0.6 of it applies.
		for (int i = 0; i < 70; i++)
		{
			float promile = 0;
			if (i < hourSpend)
			{
				inside += hourTake - (reduction * 0.5f);
				// Promile is grams divided by 0.7 of body weight in kg.
				promile = (1.0f * inside) / (weight * 0.7f);
			}
			else
			{
				inside -= (reduction * 0.6f);
				promile = (1.0f * inside) / (weight * 0.7f);
			}
			// The amount in the body is clamped at zero so it never goes negative.
			if (inside < 0)
			{
				inside = 0;
				promile = 0;
			}
			// Hours at or below 0.01 promile are left out, so the list holds only the hours with a
			// measurable level.
			if (promile > 0.01f)
			{
				if (promile > maxPromile) maxPromile = promile;
				String stamp = ""+ currentHour;
				timeLine.add(new TimeStamp(stamp, promile));
				if (i >= hourSpend) soberHours++;
			}
			currentHour++;
			// Hour labels wrap from 23 back to 0.
			if (currentHour == 24) currentHour = 0;
		}
	}
}
