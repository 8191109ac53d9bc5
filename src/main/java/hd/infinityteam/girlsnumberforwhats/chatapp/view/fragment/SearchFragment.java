/*
 * Shows one of two states: searching, with a spinner and an optional topic, or stranger-left, with
 * a search-again button. The state and topic come from the arguments set by newInstance. Search
 * again switches the view back to searching and hands the new search to the hosting activity,
 * which must implement ChatSessionListener.
 */
package hd.infinityteam.girlsnumberforwhats.chatapp.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hd.infinityteam.girlsnumberforwhats.R;
import hd.infinityteam.girlsnumberforwhats.chatapp.callback.ChatSessionListener;

/**
 * Shown while searching for a stranger, or after the stranger left.
 */
public class SearchFragment extends Fragment {
    private View progress, again;
    private TextView text;

    /**
     * The state "again" selects the stranger-left view; any other value, including null, shows
     * searching.
     */
    public static SearchFragment newInstance(String state, String topic) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putString("state", state);
        args.putString("topic", topic);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        progress = view.findViewById(R.id.pb_search);
        text = (TextView) view.findViewById(R.id.tv_search);
        again = view.findViewById(R.id.btn_search_again);
        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing null shows the spinner before the activity starts the search.
                showState(null);
                ((ChatSessionListener) getActivity()).startSearch();
            }
        });
        showState(getArguments().getString("state"));
        return view;
    }

    private void showState(String state) {
        // Only the exact string "again" counts as left, so "Again" still shows the spinner.
        boolean left = "again".equals(state);
        String topic = getArguments().getString("topic");
        progress.setVisibility(left ? View.GONE : View.VISIBLE);
        again.setVisibility(left ? View.VISIBLE : View.GONE);
        // A null or empty topic falls back to the plain searching text; topic Delhi gives the
        // chat_searching_in text with Delhi filled in.
        if (left)
            text.setText(R.string.chat_stranger_left);
        else if (topic != null && topic.length() > 0)
            text.setText(getString(R.string.chat_searching_in, topic));
        else
            text.setText(R.string.chat_searching);
    }
}
