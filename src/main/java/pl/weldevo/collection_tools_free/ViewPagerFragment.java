/*
 * Builds a horizontal scroll strip of screen-wide pages in code: one page for each package name
 * from WeldevoAdsEngine (none when the engine is null), then a final all-apps page. Each page
 * centres a button that opens its URL through an ACTION_VIEW intent. The static currentItem, set
 * before the view is created, picks the page scrolled to once layout has run.
 */
package pl.weldevo.collection_tools_free;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import pl.weldevo.netigenads.WeldevoAdsEngine;

/**
 * The "more apps" pager: one screen-wide page for each app the ads engine holds, then a last page
 * whose button opens the list of all apps. Back in MainActivity removes it.
 */
public class ViewPagerFragment extends Fragment {

    /**
     * Static, so it is shared by every instance and keeps its value until it is set again.
     */
    private static int currentItem = 0;

    /** The page the next fragment opens on; it is clamped to the pages it has. */
    public static void setCurrentItem(int item) {
        currentItem = item;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List<String> labels = new ArrayList<>();
        List<String> urls = new ArrayList<>();
        WeldevoAdsEngine engine = WeldevoAdsEngine.getInstance();
        if (engine != null) {
            for (String packageName : engine.getMoreApps()) {
                labels.add(packageName);
                // The market URL prefix from resources plus the package name, while the button
                // shows only the bare package name.
                urls.add(getString(R.string.market_url) + packageName);
            }
        }
        labels.add(getString(R.string.shell_all_apps));
        urls.add(getString(R.string.allaps_url));

        final int pageWidth = getResources().getDisplayMetrics().widthPixels;
        final HorizontalScrollView pager = new HorizontalScrollView(getActivity());
        // ARGB with alpha 0xE0, a mostly opaque dark grey.
        pager.setBackgroundColor(0xE0202020);
        // Touches on the pager do not reach the scene below it.
        pager.setClickable(true);
        LinearLayout pages = new LinearLayout(getActivity());
        for (int i = 0; i < urls.size(); i++) {
            FrameLayout page = new FrameLayout(getActivity());
            Button button = new Button(getActivity());
            button.setText(labels.get(i));
            final String url = urls.get(i);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goUrl(url);
                }
            });
            page.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            pages.addView(page, new LinearLayout.LayoutParams(pageWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        pager.addView(pages, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Clamped to the pages that exist: with two apps there are three pages, so currentItem 5
        // gives page 2 and -1 gives 0.
        final int page = Math.max(0, Math.min(currentItem, urls.size() - 1));
        // Posted so that the scroll runs after layout; before layout the pages have no measured
        // width, and the scroll would stay at 0.
        pager.post(new Runnable() {
            @Override
            public void run() {
                // Every page is exactly pageWidth wide, so page n starts at n * pageWidth pixels.
                pager.scrollTo(page * pageWidth, 0);
            }
        });
        return pager;
    }

    private void goUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), getString(R.string.msg_browsernotfound), Toast.LENGTH_SHORT).show();
        }
    }
}
