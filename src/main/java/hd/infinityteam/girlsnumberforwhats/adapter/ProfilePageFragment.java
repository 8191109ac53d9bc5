/*
 * One pager page showing a single profile's details. newInstance stores the list position in the
 * fragment's arguments, and onCreateView reads it back to look up the profile in
 * firstActivity.profiles and fill the image and five text fields.
 */
package hd.infinityteam.girlsnumberforwhats.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import hd.infinityteam.girlsnumberforwhats.R;
import hd.infinityteam.girlsnumberforwhats.model.Profile;
import hd.infinityteam.girlsnumberforwhats.radheactivity.firstActivity;

public class ProfilePageFragment extends Fragment {

    public static ProfilePageFragment newInstance(int position) {
        ProfilePageFragment fragment = new ProfilePageFragment();
        Bundle args = new Bundle();
        // Keeping the position in the arguments bundle rather than in a field lets it survive when
        // the system recreates the fragment.
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.radhe_page, container, false);
        // The lookup runs each time the view is created, so the page shows whatever the list holds
        // at this position then, and the list must still have an entry there.
        Profile p = firstActivity.profiles.get(getArguments().getInt("position"));
        ((ImageView) view.findViewById(R.id.page_image)).setImageResource(p.getImage());
        ((TextView) view.findViewById(R.id.page_name)).setText(p.getName());
        ((TextView) view.findViewById(R.id.page_age)).setText(p.getAge());
        ((TextView) view.findViewById(R.id.page_city)).setText(p.getCity());
        ((TextView) view.findViewById(R.id.page_number)).setText(p.getNumber());
        ((TextView) view.findViewById(R.id.page_status)).setText(p.getStatus());
        return view;
    }
}
