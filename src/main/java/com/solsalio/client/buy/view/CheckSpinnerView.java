/*
 * Opens a PopupWindow under an anchor view holding a ListView of filter choices, marks the
 * selected choice by text colour and forwards taps to a listener; closing is left to the caller
 * through close().
 */
package com.solsalio.client.buy.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.adapter.BaseAdapterNew;
import com.common.adapter.ViewHolder;
import com.solsalio.cardagent.client.R;
import com.solsalio.client.network.entities.CategoryEntity;
import com.solsalio.client.network.entities.OrderByEntity;

import java.util.List;

/**
 * One-level drop-down under a filter button (category or sort order of the store list).
 */
public class CheckSpinnerView {

    public interface OnSpinnerItemClickListener {
        void onItemClickListener1(AdapterView<?> parent, View view, int position, long id);
    }

    private final Activity mContext;
    private final OnSpinnerItemClickListener mListener;
    private PopupWindow mPopupWindow;

    public CheckSpinnerView(Activity context, OnSpinnerItemClickListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * Shows the items (CategoryEntity or OrderByEntity) under view, the selected one marked; a tap
     * goes to the listener, which closes the drop-down.
     */
    @SuppressWarnings("unchecked")
    public void showSpinnerPop(View view, Animation animation, List<?> list, final int selectedPosition) {
        View content = LayoutInflater.from(mContext).inflate(R.layout.buy_spinner_view, null);
        ListView listView = (ListView) content.findViewById(R.id.spinner_list);
        // The unchecked cast only lets the adapter hold the items; name() is what reads them, so a
        // list of other types still draws, through String.valueOf.
        listView.setAdapter(new BaseAdapterNew<Object>(mContext, (List<Object>) list) {
            @Override
            protected int getResourceId(int position) {
                return R.layout.buy_distance_item;
            }

            @Override
            protected void setViewData(View convertView, int position) {
                TextView txtName = ViewHolder.get(convertView, R.id.txt_name);
                txtName.setText(name(getItem(position)));
                // selectedPosition is captured once per call; -1, or any index outside the list,
                // leaves every row in the dark text colour.
                txtName.setTextColor(getContext().getResources().getColor(position == selectedPosition
                        ? R.color.solsalio_client_title_bg : R.color.solsalio_client_dark_text));
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // A null listener makes taps do nothing, and the popup then stays until it is
                // touched outside or Back is pressed.
                if (mListener != null) {
                    mListener.onItemClickListener1(parent, v, position, id);
                }
            }
        });
        // A fresh popup is created on every call and replaces mPopupWindow, so close() reaches
        // only the latest one.
        mPopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.buy_pop_bg));
        // With a background drawable set, outside touches dismiss the popup, and being focusable
        // it also takes the Back key to close.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.showAsDropDown(view);
        if (animation != null) {
            // The animation runs on the list, not the window, and is skipped when null.
            listView.startAnimation(animation);
        }
    }

    private static String name(Object item) {
        if (item instanceof CategoryEntity) {
            return ((CategoryEntity) item).getName();
        } else if (item instanceof OrderByEntity) {
            return ((OrderByEntity) item).getName();
        }
        // Any other item, including null, is shown as String.valueOf gives it, e.g. "null".
        return String.valueOf(item);
    }

    public void close() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }
}
