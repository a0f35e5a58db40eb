/*
 * Preference screen built from the user_settings XML, in which four entries open external pages
 * through a view intent. When no app can handle the intent, a short toast is shown instead.
 */
package pl.weldevo.collection_tools_free.bestRuler;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;

import pl.weldevo.collection_tools_free.R;
import pl.weldevo.netigenads.AnalyticsTrackers;

public class UserSettingsActivity extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.user_settings);

		// Ocna skle
		Preference rate_me = findPreference("Rate me");
		// Each key string must match a key in the XML; a missing key leaves the preference null,
		// and setting the listener then fails.
		rate_me.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			public boolean onPreferenceClick(Preference preference) {

				// The package name is appended to the market URL string so that the link points at
				// this app's own listing.
				String url = getString(R.string.market_url).toString()
						+ getPackageName();
				Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try {
					startActivity(browse);
					// The analytics event is sent only after startActivity returns without
					// throwing. The broad catch covers any exception in this block, not only a
					// missing browser.
					AnalyticsTrackers.getInstance(getApplicationContext()).get()
							.send(new HitBuilders.EventBuilder(
									"Rate me",
									"Klikni\u0119to rate me").setLabel(url)
									.build());
				} catch (Exception e) {

					Toast.makeText(
							getBaseContext(),
							getString(R.string.msg_browsernotfound).toString(),
							Toast.LENGTH_SHORT).show();
				}
				return true;
			}
		});

		// Other apps
		Preference other_apps = findPreference("Other Apps");
		other_apps.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			public boolean onPreferenceClick(Preference preference) {
				goUrl(R.string.allaps_url);

				// Returning true marks the click as handled.
				return true;
			}
		});

		// Facebook
		Preference facebook = findPreference("Facebook");
		facebook.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			public boolean onPreferenceClick(Preference preference) {
				goUrl(R.string.facebook_url);
				return true;
			}
		});

		// Website
		Preference website = findPreference("Website");
		website.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			public boolean onPreferenceClick(Preference preference) {
				goUrl(R.string.website_url);

				return true;
			}
		});
	}

	// Otworz adres url
	private void goUrl(int id_url) {

		// Takes the id of a string resource holding the full URL. Unlike the rate handler, only
		// ActivityNotFoundException is caught here.
		String url = getString(id_url).toString();
		Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			startActivity(browse);
		} catch (ActivityNotFoundException anfe) {

			Toast.makeText(getBaseContext(),
					getString(R.string.msg_browsernotfound).toString(),
					Toast.LENGTH_SHORT).show();
		}
	}
}
