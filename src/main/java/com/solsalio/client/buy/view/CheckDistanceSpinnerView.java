/*
 * Shows a two-column drop-down popup: districts on the left, and on the right the streets of the
 * selected district, read from the city database and always headed by an entry with id "0" that
 * carries the district's own name. showSpinnerPop stores the lists and selected positions, builds
 * the popup and both adapters on its first call and reuses them later, then wires the item clicks.
 * A district click resets the street selection, reloads the streets and posts a delayed message so
 * the handler refills the right adapter. A street click reports both positions to the listener and
 * dismisses the popup.
 */
package com.solsalio.client.buy.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.common.utils.DeviceUtil;
import com.solsalio.cardagent.client.R;
import com.solsalio.client.buy.adapter.LeftDistanceAdapter;
import com.solsalio.client.buy.adapter.RightAdapter;
import com.solsalio.client.db.CityDBManager;
import com.solsalio.client.network.entities.CityEntity;

import java.util.ArrayList;
import java.util.List;

public class CheckDistanceSpinnerView {
	/**
	 * Callbacks from the popup: the first fires only when a district click changes the selection,
	 * the second on every street click, just before the popup closes.
	 */
	public interface OnSpinnerItemClickListener {
		void onItemClickListener1(AdapterView<?> parent, View view,
				int position, long id);

		void onItemClickListener2(List<CityEntity> currentStreetList,
				AdapterView<?> parent, View view, int clickPosition,
				int position, long id);
	}

	/**
	 * Selected row indexes in the left and right lists; a district change sets the right one to -1
	 * until a street is picked.
	 */
	private int mClickPosition1;
	private int mClickPosition2;
	/**
	 * Popup size, static and so shared by all instances; each Activity constructor overwrites it.
	 */
	public static int screen_w = 0;
	public static int screen_h = 0;
	private Context mContext;
	private OnSpinnerItemClickListener mOnSpinnerItemClickListener;
	View view1 = null;

	ListView listView1 = null;
	ListView listView2 = null;

	LeftDistanceAdapter leftAdapter = null;
	RightAdapter rightAdapter = null;

	/**
	 * Refills the right adapter from mCurrentStreetList when a district click posts message 20;
	 * the message's arg1 is not read here.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 20:
				rightAdapter.clear();
				rightAdapter.addDatas(mCurrentStreetList);
				rightAdapter.setSelectedPosition(mClickPosition2);
				rightAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Streets shown on the right, with index 0 always the district-name entry whose id is "0".
	 */
	private List<CityEntity> mCurrentStreetList;
	private List<CityEntity> mCurrentDistrictList;
	PopupWindow mPopupWindow = null;

	public CheckDistanceSpinnerView() {
		super();
	}

	public CheckDistanceSpinnerView(Activity context) {
		this.mContext = context;
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screen_w = dm.widthPixels;
		// The popup height is the display height less 118 dp, converted to pixels by DeviceUtil.
		screen_h = dm.heightPixels
				- DeviceUtil.dp_to_px(context, 118);
	}

	public CheckDistanceSpinnerView(Activity context,
			OnSpinnerItemClickListener itemlistener) {
		this.mContext = context;
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screen_w = dm.widthPixels;
		screen_h = dm.heightPixels
				- DeviceUtil.dp_to_px(context, 118);

		mOnSpinnerItemClickListener = itemlistener;
	}

	/**
	 * Outside-touchable plus focusable lets a tap outside the popup or the back key close it.
	 */
	private void initPopuWindow(View view) {
		mPopupWindow = new PopupWindow(view, screen_w, screen_h);
		mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.buy_pop_bg));
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.update();
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		view.setFocusableInTouchMode(true);
	}

	/**
	 * selectedLeftPos must index leftList; selectedRightPos indexes the street list, which counts
	 * the district-name entry at 0.
	 */
	public void showSpinnerPop(View view, Animation animation,
			final List<CityEntity> leftList, int selectedLeftPos,
			int selectedRightPos) {
		mCurrentDistrictList = leftList;
		mClickPosition1 = selectedLeftPos;
		mClickPosition2 = selectedRightPos;
		// Cleared first, as on a district click: a district with id "0" keeps this same list.
		if (mCurrentStreetList != null)
			mCurrentStreetList.clear();
		// A district with id "0" has no streets to look up, so its list holds only the name entry
		// added below.
		if (!"0".equals(leftList.get(selectedLeftPos).getId())) {
			mCurrentStreetList = CityDBManager.getCurrentCityStreet(mContext,
					leftList.get(selectedLeftPos).getId());
		}
		// A null database result becomes an empty list so the name entry can still be added.
		if (mCurrentStreetList == null) {
			mCurrentStreetList = new ArrayList<CityEntity>();
		}
		CityEntity defalutCity = new CityEntity();
		defalutCity.setName(leftList.get(selectedLeftPos).getName());
		defalutCity.setId("0");
		// Example: district A with streets S1 and S2 gives [A (id "0"), S1, S2], so a
		// selectedRightPos of 1 marks S1.
		mCurrentStreetList.add(0, defalutCity);

		// Views and adapters are built only on the first call; later calls reuse them, set
		// to this call's selection and streets.
		if (mPopupWindow == null) {
			view1 = LayoutInflater.from(mContext).inflate(
					R.layout.buy_distance_spinner_view, null);

			initPopuWindow(view1);
			listView1 = (ListView) view1.findViewById(R.id.listView1);
			listView2 = (ListView) view1.findViewById(R.id.listView2);
			leftAdapter = new LeftDistanceAdapter(mContext, mCurrentDistrictList);
			listView1.setAdapter(leftAdapter);
			leftAdapter.setSelectedPosition(selectedLeftPos);
			rightAdapter = new RightAdapter(mContext, mCurrentStreetList);
			listView2.setAdapter(rightAdapter);
			rightAdapter.setSelectedPosition(mClickPosition2);
		} else {
			leftAdapter.setSelectedPosition(selectedLeftPos);
			rightAdapter.clear();
			rightAdapter.addDatas(mCurrentStreetList);
			rightAdapter.setSelectedPosition(mClickPosition2);
		}
		mPopupWindow.showAsDropDown(view, -4, 10);

		// Listeners are set again on every call so they use this call's leftList.
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clicking the district already selected does nothing, leaving the streets and the
				// listener untouched.
				if (mClickPosition1 != position) {
					mClickPosition1 = position;
					// The chosen street belongs to another district, so none is marked in this one.
					mClickPosition2 = -1;
					leftAdapter.setSelectedPosition(position);
					leftAdapter.notifyDataSetChanged();
					if (mOnSpinnerItemClickListener != null) {
						mOnSpinnerItemClickListener.onItemClickListener1(
								parent, view, position, id);
					}
					if (mCurrentStreetList != null)
						mCurrentStreetList.clear();
					if (!"0".equals(leftList.get(position).getId())) {
						mCurrentStreetList = CityDBManager
								.getCurrentCityStreet(mContext, leftList.get(
										position).getId());
					}
					if (mCurrentStreetList == null) {
						mCurrentStreetList = new ArrayList<CityEntity>();
					}
					CityEntity defalutCity = new CityEntity();
					defalutCity.setName(leftList.get(position).getName());
					defalutCity.setId("0");
					mCurrentStreetList.add(0, defalutCity);

					// The right adapter is refilled by the handler 20 ms later, not here.
					Message msg = new Message();
					msg.what = 20;
					msg.arg1 = position;
					handler.sendMessageDelayed(msg, 20);
				}

			}
		});

		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position counts the district-name entry, so 0 means the whole district and 1
				// the first street.
				mClickPosition2 = position;
				rightAdapter.setSelectedPosition(position);
				if (mOnSpinnerItemClickListener != null) {
					mOnSpinnerItemClickListener.onItemClickListener2(
							mCurrentStreetList, parent, view, mClickPosition1,
							position, id);
				}
				mPopupWindow.dismiss();
			}
		});
	}

	/**
	 * Only valid after showSpinnerPop has run, since the popup is created there.
	 */
	public void close() {
		mPopupWindow.dismiss();
	}
}
