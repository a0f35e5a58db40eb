/*
 * Supplies the eleven cells of a grid as square ImageViews, each a sixth of the given screen
 * width. getView reuses a passed-in view and only swaps its image, which it takes by position from
 * Globals.iconsDrawableName.
 */
package pl.weldevo.collection_tools_free;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Adapter of the "show all" grid: the eleven tools, in the order of
 * MainActivity.startActivity(Activity, int), each shown by its named icon.
 */
public class GridViewAdapter extends BaseAdapter {

    private static final int TOOLS = 11;

    private Context mContext;
    /**
     * Side of each square cell in pixels, found by integer division: a 1080 px screen gives 180,
     * and 1000 px gives 166.
     */
    private int itemSize;

    public GridViewAdapter(Context context, int screenWidth) {
        mContext = context;
        // Six columns across the screen.
        itemSize = screenWidth / 6;
    }

    @Override
    public int getCount() {
        return TOOLS;
    }

    @Override
    public Object getItem(int position) {
        // The position itself serves as both item and id, because there is no data list behind the
        // adapter.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // Only a new view gets its size and scale type; a reused view already has them, so only
        // its image is reset.
        if (convertView == null) {
            imageView = new ImageView(mContext);
            imageView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            imageView = (ImageView) convertView;
        }
        imageView.setImageResource(Globals.iconsDrawableName[position]);
        return imageView;
    }
}
