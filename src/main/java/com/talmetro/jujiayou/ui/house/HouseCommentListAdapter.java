/*
 * Draws each CommentInfo from a list it shares with its activity as one row: avatar, name, date,
 * averaged rating, text, a grid of picture thumbnails and an optional reply section. The
 * constructor sizes the thumbnails from the screen width so that four fit in one row, and addPics
 * builds those rows and opens an image browser on tap. setCommentHouseInfo must be called before
 * rows with replies are drawn, because the reply avatar comes from it. setNoMore decides whether
 * the last row shows an end marker. For users of type 2, rows without a reply offer a reply button
 * that starts CommitCommentActivity for a result on the host activity.
 */
package com.talmetro.jujiayou.ui.house;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.Config;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.PathConfig;
import com.talmetro.jujiayou.core.http.modol.CommentHouseInfo;
import com.talmetro.jujiayou.core.http.modol.CommentInfo;
import com.talmetro.jujiayou.core.manager.user.UserManager;
import com.talmetro.jujiayou.ui.house.landlord.CommitCommentActivity;
import com.talmetro.jujiayou.ui.image.ImageBrowserActivity;
import com.talmetro.jujiayou.view.date.YearMonthDay;
import com.normetec.library.imageloader.view.AsyncImageView;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

import java.util.ArrayList;
import java.util.List;

public class HouseCommentListAdapter extends BaseAdapter {
	private Activity context;
	/**
	 * The owner's list is kept by reference; the owner changes it and then calls
	 * notifyDataSetChanged.
	 */
	private List<CommentInfo> houseCommentInfos;
	private LayoutInflater inflater;
	private LinearLayout.LayoutParams layoutParams;
	UserManager userManager;
	/**
	 * Pixel value of 12dp, used between thumbnails in a row and below each thumbnail row.
	 */
	private int dividerWidth;
	private int imgHeight;
	private CommentHouseInfo commentHouseInfo;
	private boolean noMore;

	public HouseCommentListAdapter(Activity context, List<CommentInfo> commentInfos) {
		this.context = context;
		this.houseCommentInfos = commentInfos;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		dividerWidth = BaseActivity.dipToPx(context, 12.0F);
		// Four thumbnails and five gaps fill the screen width. For example, with a width of 1080
		// and a divider of 36, (1080 - 180) / 4 gives 225 wide, and 225 * 0.75 truncates to 168
		// high.
		int imgWidth = (width - dividerWidth * 5) / 4;
		imgHeight = (int) (imgWidth * 0.75);
		layoutParams = new LinearLayout.LayoutParams(imgWidth, imgHeight);
		userManager = MyApplication.getInstance().getManager(UserManager.class);
	}

	public void setCommentHouseInfo(CommentHouseInfo houseInfo) {
		this.commentHouseInfo = houseInfo;
	}

	public void setNoMore(boolean noMore) {
		this.noMore = noMore;
	}

	@Override
	public int getCount() {
		return houseCommentInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return houseCommentInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable across data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A view without a ViewHolder tag is inflated afresh instead of being cast.
		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_house_comment, parent, false);
			ViewInjecter.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final CommentInfo commentInfo = houseCommentInfos.get(position);
		// Both a null reply and an empty reply count as no reply.
		if (commentInfo.reply != null && !"".equals(commentInfo.reply)) {
			viewHolder.replyView.setVisibility(View.GONE);
			viewHolder.replyLl.setVisibility(View.VISIBLE);
			// This throws if setCommentHouseInfo has not been called with a non-null value.
			String url = Config.baseUrl + commentHouseInfo.getFdHeadPic();
			viewHolder.replyAvatar.loadImage(PathConfig.createImageCacheFile(url).getAbsolutePath(), url);
			YearMonthDay replyTime = new YearMonthDay(commentInfo.replyTime);
			viewHolder.replyDate.setText(replyTime.toFormatStr());
			viewHolder.replyContentTv.setText(commentInfo.reply);
			if (userManager.getUser().getType() == 2) {
				viewHolder.fdNameView.setText("我的回复");
			} else {
				viewHolder.fdNameView.setText("房东回复");
			}
		} else {
			viewHolder.replyLl.setVisibility(View.GONE);
			if (userManager.getUser().getType() == 2) {
				viewHolder.replyView.setVisibility(View.VISIBLE);
				// The listener is set again on every bind, so a recycled row always opens the
				// reply screen for this comment's id.
				viewHolder.replyView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, CommitCommentActivity.class);
						intent.putExtra("id", commentInfo.id);
						// The activity is started on the host Activity, so the result comes back
						// in HouseCommentActivity.onActivityResult under REQUEST_CODE_COMMENT.
						context.startActivityForResult(intent, HouseCommentActivity.REQUEST_CODE_COMMENT);
					}
				});
			} else {
				viewHolder.replyView.setVisibility(View.GONE);
			}
		}

		if (commentInfo.headPic != null) {
			String url = Config.baseUrl + commentInfo.headPic;
			viewHolder.avatar.loadImage(PathConfig.createImageCacheFile(url).getAbsolutePath(), url);
		} else {
			viewHolder.avatar.setImageResource(R.drawable.ic_default_avatar_131);
		}
		// createTime is multiplied by 1000L, so the product is computed as a long.
		YearMonthDay commentTime = new YearMonthDay(commentInfo.createTime * 1000L);
		viewHolder.dateTv.setText(commentTime.toFormatStr());
		viewHolder.nameTv.setText(commentInfo.userName);
		// The rating is the mean of the five per-aspect scores.
		viewHolder.ratingBar.setRating((commentInfo.goodHouse + commentInfo.goodFacility + commentInfo.goodTraffic + commentInfo.goodPrice
				+ commentInfo.goodService) / 5);
		viewHolder.contentTv.setText(commentInfo.comment);
		if (commentInfo.commentPic != null && commentInfo.commentPic.size() > 0) {
			addPics(viewHolder, commentInfo.commentPic);
		} else {
			// a recycled row may still hold another comment's pictures
			viewHolder.commentItemPics.removeAllViews();
		}
		// Only the last row shows the end marker, and only when noMore is set; the else branch
		// resets recycled rows.
		if (noMore && position == houseCommentInfos.size() - 1) {
			viewHolder.noMoreTv.setVisibility(View.VISIBLE);
			viewHolder.lineView.setVisibility(View.GONE);
		} else {
			viewHolder.noMoreTv.setVisibility(View.GONE);
			viewHolder.lineView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private void addPics(ViewHolder viewHolder, final List<String> commentPics) {
		// Rows are recycled, so thumbnails left from an earlier bind are removed before
		// rebuilding.
		viewHolder.commentItemPics.removeAllViews();
		LinearLayout item = null;
		final int count = commentPics.size();
		for (int i = 0; i < count; i++) {
			// A new horizontal row starts every four pictures; six pictures, for example, give
			// rows of four and two.
			if (i == 0 || i % 4 == 0) {
				item = new LinearLayout(context);
				item.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				itemLayoutParams.setMargins(0, 0, 0, dividerWidth);
				item.setLayoutParams(itemLayoutParams);
			}
			AsyncImageView asyncImageView = new AsyncImageView(context);
			LinearLayout.LayoutParams picParams = new LinearLayout.LayoutParams(layoutParams.width, layoutParams.height);
			// The first thumbnail in each row has no left margin, so only the gaps between
			// thumbnails get dividerWidth.
			if (i % 4 != 0) {
				picParams.setMargins(dividerWidth, 0, 0, 0);
			}
			asyncImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_comment_default_pic));
			asyncImageView.setImageLoadFailedDrawable(context.getResources().getDrawable(R.drawable.ic_comment_default_pic));
			asyncImageView.setImageLoadingDrawable(context.getResources().getDrawable(R.drawable.ic_comment_default_pic));
			String url = Config.baseUrl + commentPics.get(i);
			asyncImageView.loadImage(PathConfig.createImageCacheFile(url).getAbsolutePath(), url);
			// Final copy of the index for the listener; a tap opens the browser on all of this
			// comment's URLs, starting at this picture.
			final int position = i;
			asyncImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<String> urls = new ArrayList<String>();
					for (String commentPic : commentPics) {
						urls.add(Config.baseUrl + commentPic);
					}
					ImageBrowserActivity.startActivity(context, urls, position);
				}
			});
			item.addView(asyncImageView, picParams);
			// A row is attached when its first picture is added, since i % 4 == 0 there; the
			// following pictures go into the row that is already attached.
			if (i % 4 == 0 || i == count) {
				viewHolder.commentItemPics.addView(item);
			}
		}
	}

	/**
	 * ViewInjecter fills these fields by id from the inflated item_house_comment layout.
	 */
	private class ViewHolder {
		@FindViewById(R.id.item_house_comment_avatar)
		private AsyncImageView avatar;
		@FindViewById(R.id.item_house_comment_name)
		private TextView nameTv;
		@FindViewById(R.id.item_house_comment_date)
		private TextView dateTv;
		@FindViewById(R.id.item_house_comment_ratingbar)
		private RatingBar ratingBar;
		@FindViewById(R.id.item_house_comment_content)
		private TextView contentTv;
		@FindViewById(R.id.item_house_comment_pics)
		private LinearLayout commentItemPics;
		@FindViewById(R.id.item_house_comment_no_more)
		private View noMoreTv;
		@FindViewById(R.id.item_house_comment_line)
		private View lineView;
		@FindViewById(R.id.item_house_comment_reply)
		View replyView;

		@FindViewById(R.id.item_house_comment_reply_ll)
		private LinearLayout replyLl;
		@FindViewById(R.id.item_house_reply_comment_avatar)
		private AsyncImageView replyAvatar;
		@FindViewById(R.id.item_house_reply_comment_name)
		TextView fdNameView;
		@FindViewById(R.id.item_house_reply_comment_date)
		private TextView replyDate;
		@FindViewById(R.id.item_house_reply_comment_content)
		private TextView replyContentTv;
	}
}
