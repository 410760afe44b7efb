/*
 * Serves a fixed list of guide pages to a ViewPager, taking each page's background from an Integer
 * resource id in the page view's tag. Only the last page shows the start button and the contacts
 * checkbox, and building that page turns the contacts option on. Pressing start marks the guide as
 * shown, then opens CardMainActivity when the user is logged in and GetCardActivity otherwise.
 * Pages are returned as their own views, so isViewFromObject compares by identity.
 */
package com.solsalio.client.launcher.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsalio.cardagent.client.R;
import com.solsalio.client.card.ui.CardMainActivity;
import com.solsalio.client.launcher.ui.GetCardActivity;
import com.solsalio.client.login.utils.UserCenter;
import com.solsalio.client.utils.ConfigUtils;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

	/**
	 * Page views in display order; position indexes this list directly.
	 */
	private List<View> views;
	private Activity activity;
	private static final String SHAREDPREFERENCES_NAME = "first_pref";

	public ViewPagerAdapter(List<View> views, Activity activity) {
		this.views = views;
		this.activity = activity;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the same view that instantiateItem added for this position.
		container.removeView(views.get(position));
	}

	@Override
	public void finishUpdate(ViewGroup container) {
	}

	@Override
	public int getCount() {
		// A null list gives zero pages.
		return views != null ? views.size() : 0;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// The tag must hold an Integer drawable id; any other tag makes this cast throw.
		int background = (Integer) (view.getTag());
		// Adding at index 0 puts this page first among the container's children, so the
		// findViewById calls below reach this page's views before those of pages already attached
		// with the same ids.
		container.addView(view, 0);
		ImageView imgGuide = (ImageView) container.findViewById(R.id.guide_img);
		imgGuide.setBackgroundResource(background);

		TextView btnStart = (TextView) container
				.findViewById(R.id.guide_btn_start);
		View checkView = container.findViewById(R.id.layout_check_contacts);
		final ImageView checkBtn = (ImageView) container
				.findViewById(R.id.check_leadin_contacts);
		if (position == views.size() - 1) {
			// Building the last page resets the contacts option to on, matching its selected
			// checkbox; the other pages' hidden checkboxes leave it alone.
			ConfigUtils.setLeadinContacts(activity, true);
			checkBtn.setSelected(true);
			btnStart.setVisibility(View.VISIBLE);
			btnStart.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The guide is marked as shown before the next screen is started.
					setGuided();
					goHome();

				}
			});
			checkView.setVisibility(View.VISIBLE);
			checkBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The saved option and the checkbox's selected state are flipped together so
					// they stay in step.
					if (checkBtn.isSelected()) {
						ConfigUtils.setLeadinContacts(activity, false);
						checkBtn.setSelected(false);
					} else {
						ConfigUtils.setLeadinContacts(activity, true);
						checkBtn.setSelected(true);
					}

				}
			});
		} else {
			btnStart.setVisibility(View.INVISIBLE);
			checkView.setVisibility(View.INVISIBLE);
		}
		return views.get(position);
	}

	private void goHome() {
		// 跳转
		if (UserCenter.isLogin(activity)) {
			Intent intent = new Intent(activity, CardMainActivity.class);
			activity.startActivity(intent);
		} else {
			Intent intent = new Intent(activity, GetCardActivity.class);
			activity.startActivity(intent);
		}
	}

	/**
	 * 
	 * method desc：设置已经引导过了，下次启动不用再次引导
	 */
	private void setGuided() {
		ConfigUtils.setShowGuide(activity, false);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// Nothing is saved, so restoreState has nothing to restore.
		return null;
	}

	@Override
	public void startUpdate(ViewGroup container) {
		super.startUpdate(container);
	}
}
