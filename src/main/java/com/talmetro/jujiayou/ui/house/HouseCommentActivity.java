/*
 * Shows a house's comments in a pull-to-refresh list with a summary header and paged loading.
 * onCreate reads the house id from the intent, attaches a hidden CommentHead, binds the adapter to
 * the shared houseCommentInfos list and starts the first load. loadFirst replaces the list
 * contents and resets paging, while loadMore appends the next page. Both compare the list size
 * with the server's total count to switch further loading on or off and to set the adapter's end
 * marker. When a reply is posted from a row, onActivityResult writes it into the matching
 * CommentInfo in place and redraws the list.
 */
package com.talmetro.jujiayou.ui.house;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.CommentInfo;
import com.talmetro.jujiayou.core.http.modol.CommentListInfo;
import com.talmetro.jujiayou.core.http.requester.house.GetHouseCommentRequester;
import com.talmetro.jujiayou.view.CommentHead;
import com.normetec.library.view.listview.OnLoadMoreListener;
import com.normetec.library.view.listview.OnPullRefreshListener;
import com.normetec.library.view.listview.PullRefreshView;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

import java.util.ArrayList;
import java.util.List;

public class HouseCommentActivity extends BaseActivity {
	/**
	 * Intent key for the int house id; if the extra is missing, houseId becomes 0.
	 */
	public static final String EXTRA_DATA_HOUSE_ID = "com.talmetro.jujiayou.ui.house.HouseCommentActivity.house_id";
	@FindViewById(R.id.activity_house_comment_listView)
	private PullRefreshView listView;
	@FindViewById(R.id.activity_house_comment_empty)
	private ImageView emptyIv;
	private HouseCommentListAdapter commentListAdapter;
	private CommentHead commentHead;
	/**
	 * The adapter holds this same list object, so it is only changed in place with clear and
	 * addAll; assigning a new list would leave the adapter drawing the old one.
	 */
	private List<CommentInfo> houseCommentInfos = new ArrayList<>();
	private int houseId;
	public static final int REQUEST_CODE_COMMENT = 13;
	/**
	 * Last page loaded: set to 1 after a successful first load and incremented after each
	 * successful load-more.
	 */
	private int currentPage;
	/**
	 * Total number of comments reported by the latest first-page response, used as the end-of-list
	 * threshold.
	 */
	private int count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_house_comment);
		ViewInjecter.inject(this);
		// initData has to run before initRefreshLayout, because the first request reads houseId.
		initData();

		addHeadView();

		setAdapter();

		initRefreshLayout();
	}

	private void initData() {
		houseId = getIntent().getIntExtra(EXTRA_DATA_HOUSE_ID, 0);
	}

	private void addHeadView() {
		commentHead = new CommentHead(this);
		// Stays hidden until a first page with a non-zero count arrives.
		commentHead.setVisibility(View.GONE);
		listView.addHeaderView(commentHead);
	}

	private void setAdapter() {
		commentListAdapter = new HouseCommentListAdapter(this, houseCommentInfos);
		listView.setAdapter(commentListAdapter);
	}

	private void initRefreshLayout() {
		listView.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(PullRefreshView pullRefreshView) {
				loadMore();
			}
		});

		listView.setOnPullRefreshListener(new OnPullRefreshListener() {
			@Override
			public void onPullDownRefresh(PullRefreshView pullRefreshView) {
				loadFirst();
			}
		});

		// Shows the refresh indicator while loadFirst runs; the response callback hides it with
		// stopPullRefresh.
		listView.startPullRefresh();
		loadFirst();
	}

	private void loadFirst() {
		GetHouseCommentRequester requester = new GetHouseCommentRequester(new OnResultListener<CommentListInfo>() {
			@Override
			public void onResult(int result, String msg, CommentListInfo houseCommentInfo) {
				if (result == 1) {
					count = houseCommentInfo.getCount();
					// A count of zero swaps the list for the empty image and returns before any
					// rows are filled.
					if (count == 0) {
						emptyIv.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						return;
					} else {
						commentHead.setVisibility(View.VISIBLE);
					}
					commentHead.setHouseInfo(houseCommentInfo.getHouseInfo());
					commentHead.setStarInfo(houseCommentInfo.getStarInfo());

					houseCommentInfos.clear();
					houseCommentInfos.addAll(houseCommentInfo.getCommentInfos());
					commentListAdapter.setCommentHouseInfo(houseCommentInfo.getHouseInfo());
					commentListAdapter.notifyDataSetChanged();
					// For example, with count 25 and 10 rows received, load-more is enabled and
					// the adapter shows no end marker.
					listView.setLoadMoreEnable(houseCommentInfos.size() < count);
					commentListAdapter.setNoMore(houseCommentInfos.size() >= count);
					currentPage = 1;
				} else {
					showToast(msg);
				}
				listView.stopPullRefresh();
			}
		});
		requester.houseId = houseId;
		// The first load always asks for page 0.
		requester.page = 0;
		requester.doPost(500);
	}

	private void loadMore() {
		GetHouseCommentRequester requester = new GetHouseCommentRequester(new OnResultListener<CommentListInfo>() {
			@Override
			public void onResult(int result, String msg, CommentListInfo houseCommentInfo) {
				if (result == 1) {
					// Appends the page and keeps the rows already shown, unlike loadFirst.
					houseCommentInfos.addAll(houseCommentInfo.getCommentInfos());
					commentListAdapter.setCommentHouseInfo(houseCommentInfo.getHouseInfo());
					commentListAdapter.notifyDataSetChanged();
					listView.setLoadMoreEnable(houseCommentInfos.size() < count);
					commentListAdapter.setNoMore(houseCommentInfos.size() >= count);
					currentPage++;
				} else {
					showToast(msg);
				}
				listView.stopLoadMore();
			}
		});

		requester.houseId = houseId;
		// currentPage only advances on success, so a failed load-more asks for the same page again
		// the next time.
		requester.page = currentPage + 1;
		requester.doPost(500);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_CODE_COMMENT:
				if (resultCode == RESULT_OK) {
					// Looks up the row by comment_id, sets its reply text and a reply time in
					// whole seconds as a string, then redraws. It stops at the first match and
					// does nothing if no row matches.
					String comment = data.getStringExtra("comment");
					int id = data.getIntExtra("comment_id", 0);
					for (int i = 0; i < houseCommentInfos.size(); i++) {
						CommentInfo commentInfo = houseCommentInfos.get(i);
						if (commentInfo.id == id) {
							commentInfo.reply = comment;
							commentInfo.replyTime = "" + System.currentTimeMillis() / 1000;
							commentListAdapter.notifyDataSetChanged();
							return;
						}
					}
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}
}
