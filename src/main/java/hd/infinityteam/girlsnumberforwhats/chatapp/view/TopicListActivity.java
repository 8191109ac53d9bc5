/*
 * Shows a fixed two-column grid of region topics plus an invite entry. A tap goes to HomeActivity,
 * to the share sheet or to a rate prompt. setupTopics builds the list, adapter, layout and
 * spacing. Each row's TopicClickListener reads the static AppConfig.count and
 * BillingHelper.isRated to decide whether a tap goes through. HomeActivity is started for a
 * result, and a result code of 21 closes this screen as well.
 */
package hd.infinityteam.girlsnumberforwhats.chatapp.view;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hd.infinityteam.girlsnumberforwhats.AppFlags;
import hd.infinityteam.girlsnumberforwhats.R;
import hd.infinityteam.girlsnumberforwhats.ads.AdHelper;
import hd.infinityteam.girlsnumberforwhats.chatapp.base.AppBaseActivity;
import hd.infinityteam.girlsnumberforwhats.chatapp.base.AppConfig;
import hd.infinityteam.girlsnumberforwhats.chatapp.base.UpdateChecker;
import hd.infinityteam.girlsnumberforwhats.chatapp.callback.DialogCallback;
import hd.infinityteam.girlsnumberforwhats.chatapp.helper.BillingHelper;
import hd.infinityteam.girlsnumberforwhats.chatapp.helper.RateDialogHelper;
import hd.infinityteam.girlsnumberforwhats.chatapp.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the chat topics; picking one opens HomeActivity for that topic.
 */
public class TopicListActivity extends AppBaseActivity {

	/**
	 * Filled by setupTopics. The span lookup reads it only at layout time, so it is set before the
	 * grid first lays out.
	 */
	private ArrayList<TopicItem> topics;
	private RecyclerView topicList;
	private TopicAdapter adapter;
	/**
	 * Supplies the rated flag that lets taps through once the counter is above 7, and is set when
	 * the rate dialog's positive button is pressed.
	 */
	protected BillingHelper termsState;
	private static final String TAG = TopicListActivity.class.getSimpleName();
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic);

		termsState = BillingHelper.getInstance(this);

		initRootView();

		UpdateChecker.check(getApplicationContext(), rootView);

		this.context = this;

		setupTopics();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, including a plain back press from HomeActivity, leaves this list open.
		if (resultCode == 21) {
			finish();
		}
	}

	private class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.TopicViewHolder> {
		private List<TopicItem> topics;

		public TopicAdapter(List<TopicItem> topics) {
			this.topics = topics;
		}

		@Override
		public TopicListActivity.TopicAdapter.TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			View view = inflater.inflate(R.layout.item_topic_row, parent, false);
			return new TopicViewHolder(view);
		}

		@Override
		public void onBindViewHolder(TopicViewHolder holder, int position) {
			holder.nameText.setText(String.valueOf(topics.get(position).getTitle()));
		}

		@Override
		public int getItemCount() {
			return this.topics.size();
		}

		public class TopicViewHolder extends RecyclerView.ViewHolder {
			public TextView nameText;

			class TopicClickListener implements View.OnClickListener {
				final TopicAdapter adapter;

				TopicClickListener(TopicAdapter adapter) {
					this.adapter = adapter;
				}

				@Override
				public void onClick(View view) {

					// Taps go through freely while the counter is 7 or less. At 8 or more they go
					// through only once the rated flag is set. Otherwise the rate dialog appears
					// and no screen opens. For example, count 9 and not rated shows the dialog.
					if (AppConfig.count <= 7) {
						if (AppFlags.adsEnabled.equals("true"))
							AdHelper.show(getApplicationContext());

						// The item is looked up through the adapter's list at the holder's current
						// position.
						TopicItem clickedItem = adapter.topics.get(getAdapterPosition());
						Intent intent = new Intent(context, HomeActivity.class);
						// Only the last entry's title contains "Invite", so that entry opens the
						// share sheet instead of HomeActivity.
						if (clickedItem.getTitle().contains("Invite")) {
							try {
								final Intent shareIntent = AppUtils.getInviteIntent(context);
								startActivity(shareIntent);
							} catch (ActivityNotFoundException ex) {
								Log.i(TAG, ex.getMessage());
							}
						} else {
							// "All" and "Other", in any letter case, start HomeActivity without a
							// topic extra. Every other title is passed as the "topic" extra.
							if (!clickedItem.getTitle().equalsIgnoreCase("All")
									&& !clickedItem.getTitle().equalsIgnoreCase("Other")) {
								intent.putExtra("topic", clickedItem.getTitle());
							}
							startActivityForResult(intent, 100);
						}
					}

					else if (termsState.isRated()) {
						// Repeats the branch above for users whose rated flag is set, whatever the
						// counter.
						if (AppFlags.adsEnabled.equals("true"))
							AdHelper.show(getApplicationContext());

						TopicItem clickedItem = adapter.topics.get(getAdapterPosition());
						Intent intent = new Intent(context, HomeActivity.class);
						if (clickedItem.getTitle().contains("Invite")) {
							try {
								final Intent shareIntent = AppUtils.getInviteIntent(context);
								startActivity(shareIntent);
							} catch (ActivityNotFoundException ex) {
								Log.i(TAG, ex.getMessage());
							}
						} else {
							if (!clickedItem.getTitle().equalsIgnoreCase("All")
									&& !clickedItem.getTitle().equalsIgnoreCase("Other")) {
								intent.putExtra("topic", clickedItem.getTitle());
							}
							startActivityForResult(intent, 100);
						}
					}

					else {
						RateDialogHelper.create(TopicListActivity.this, new DialogCallback() {
							@Override
							public void onPositive(Dialog dialog) {
								// The flag is set before the store is opened, so later taps go
								// through even if no store app handles the market link.
								termsState.setRated(true);
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse("market://details?id=" + getPackageName()));
								try {
									startActivity(intent);
								} catch (ActivityNotFoundException ex) {
									Log.i(TAG, ex.getMessage());
								}

								dialog.dismiss();
							}

							@Override
							public void onNegative(Dialog dialog) {
								dialog.dismiss();
							}
						}).show();
					}

				}
			}

			/**
			 * Each holder gets its own listener bound to the enclosing adapter, which the listener
			 * uses to find the tapped item.
			 */
			public TopicViewHolder(View itemView) {
				super(itemView);
				nameText = (TextView) itemView.findViewById(R.id.tv_topic_name);
				itemView.setOnClickListener(new TopicClickListener(TopicAdapter.this));
			}
		}
	}

	@Override
	public void setupTopics() {
		// SETUP RECYCLER VIEW
		topicList = (RecyclerView) findViewById(R.id.rv_topics);
		// Two spans per row, so a normal item takes half the width.
		GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
		topicList.setLayoutManager(layoutManager);
		topicList.addItemDecoration(new TopicSpacingDecoration(25));
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// Position 0 and the last two positions take the full row. With 11 topics,
				// positions 0 ("All"), 9 ("Other") and 10 (the invite entry) are full width, and
				// positions 1 to 8 sit two per row in four rows.
				if (position == 0 || position >= topics.size() - 2) {
					return 2;
				}
				return 1;
			}
		});

		// The list is rebuilt on each call, and the order matters: the span lookup and the invite
		// check depend on it.
		topics = new ArrayList<>();

		topics.add(new TopicItem("All"));
		topics.add(new TopicItem("Maharashtra"));
		topics.add(new TopicItem("Delhi"));
		topics.add(new TopicItem("Punjab"));
		topics.add(new TopicItem("Goa"));
		topics.add(new TopicItem("Gujarat"));
		topics.add(new TopicItem("Karnataka"));

		topics.add(new TopicItem("Kerala"));
		topics.add(new TopicItem("Tamilnadu"));
		topics.add(new TopicItem("Other"));
		topics.add(new TopicItem("Invite Friends & get faster match!"));

		adapter = new TopicAdapter(topics);
		topicList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private class TopicItem {
		String title;

		public TopicItem(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}
	}

	public class TopicSpacingDecoration extends RecyclerView.ItemDecoration {
		private int spacing;

		public TopicSpacingDecoration(int spacing) {
			this.spacing = spacing;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
				RecyclerView.State state) {
			// Every item gets the given spacing (25 pixels here) on the left, right and bottom.
			outRect.left = spacing;
			outRect.right = spacing;
			outRect.bottom = spacing;

			// Add top margin only for the first item to avoid double space between
			// items
			if (parent.getChildAdapterPosition(view) <= 0) {
				// getChildAdapterPosition returns -1 (NO_POSITION) for a view being removed, so
				// the <= 0 test gives such a view top spacing too.
				outRect.top = spacing;
			}
		}
	}
}
