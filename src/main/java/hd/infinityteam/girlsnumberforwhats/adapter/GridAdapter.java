/*
 * Grid adapter over the shared static firstActivity.profiles list. The count, items and ids all
 * come from that list, and each cell shows a profile's image and name.
 */
package hd.infinityteam.girlsnumberforwhats.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hd.infinityteam.girlsnumberforwhats.R;
import hd.infinityteam.girlsnumberforwhats.model.Profile;
import hd.infinityteam.girlsnumberforwhats.radheactivity.firstActivity;

public class GridAdapter extends BaseAdapter {
    private final Context context;

    public GridAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return firstActivity.profiles.size();
    }

    @Override
    public Object getItem(int position) {
        return firstActivity.profiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflates radhe_grid_item only when the grid passes no cell to reuse. Both views are set
        // on every call, so a recycled cell never keeps an older profile.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.radhe_grid_item, parent, false);
        }
        Profile profile = firstActivity.profiles.get(position);
        ((ImageView) view.findViewById(R.id.grid_image)).setImageResource(profile.getImage());
        ((TextView) view.findViewById(R.id.grid_name)).setText(profile.getName());
        return view;
    }
}
