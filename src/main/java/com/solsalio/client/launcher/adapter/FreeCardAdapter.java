/*
 * Renders each CardEntity as a list row and lets the user mark up to choiseSize of them as chosen.
 * setViewData fills the row's image, title and face value, then attaches a click handler to the
 * choose button. Each click either deletes the card's row from CardProvider or inserts one. It
 * keeps the entity's chose flag, the button's look and the shared choise counter in step, then
 * reports the counter to the listener.
 */
package com.solsalio.client.launcher.adapter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.adapter.BaseAdapterNew;
import com.common.adapter.ViewHolder;
import com.common.utils.DeviceUtil;
import com.solsalio.cardagent.client.R;
import com.solsalio.client.db.CardProvider;
import com.solsalio.client.network.entities.CardEntity;

import java.util.List;

/**
 * Card list where at most choiseSize cards can be chosen; each choice is also stored as a row in
 * CardProvider.
 */
public class FreeCardAdapter extends BaseAdapterNew<CardEntity> {

	/**
	 * Upper bound for choise; the constructor always overwrites this default of 4.
	 */
	private int choiseSize = 4;
	/**
	 * Count of cards chosen through this adapter, shared by every row's click handler; it starts
	 * at zero whatever rows CardProvider already holds.
	 */
	private int choise = 0;

	private ChoiseChangeListener listener;


	/**
	 * The listener is called on every click without a null check, so it must not be null.
	 */
	public FreeCardAdapter(Context context, List<CardEntity> mDatas,
			int choiseSize, ChoiseChangeListener listener) {
		super(context, mDatas);
		this.choiseSize = choiseSize;
		choise = 0;
		this.listener = listener;
	}

	@Override
	protected int getResourceId(int position) {
		return R.layout.free_card_list_item;
	}

	@Override
	protected void setViewData(final View convertView, int position) {
		final CardEntity cardEntity = getItem(position);
		ImageView imgCard = ViewHolder.get(convertView, R.id.img_card);
		TextView txtCardTitle = ViewHolder.get(convertView,
				R.id.txt_card_title);
		TextView txtCardFaceprice = ViewHolder.get(convertView,
				R.id.txt_card_faceprice);
		final TextView btnChoose = ViewHolder.get(convertView, R.id.btn_choice);
		// Rows are recycled, so the previous card's image and text are cleared before this card's
		// data is bound.
		imgCard.setImageBitmap(null);
		txtCardTitle.setText("");
		txtCardFaceprice.setText("");

		// Any image type other than the four listed leaves whatever background the recycled row
		// already had.
		switch (cardEntity.getImgType()) {
		case BLUE:
			convertView.setBackgroundDrawable(getContext().getResources()
					.getDrawable(R.drawable.card_list_bg_blue));
			break;
		case RED:
			convertView.setBackgroundDrawable(getContext().getResources()
					.getDrawable(R.drawable.card_list_bg_red));
			break;
		case GREEN:
			convertView.setBackgroundDrawable(getContext().getResources()
					.getDrawable(R.drawable.card_list_bg_green));
			break;
		case ORANGE:
			convertView
					.setBackgroundDrawable(getContext().getResources()
							.getDrawable(R.drawable.card_list_bg_orange));
			break;
		default:
			break;
		}
		String url = cardEntity.getImgPath();
		// indexOf gives -1 when there is no '?', so the size query is added unless a '?' appears
		// after the first character; for example, a 1080-pixel-wide screen with 16-pixel padding
		// asks for width 1080 - 2*16 = 1048, with card_package_height as the height.
		if (url.indexOf("?") < 1) {
			int width = DeviceUtil.getWidth(getContext())
					- getContext().getResources().getDimensionPixelSize(
							R.dimen.def_padding) * 2;
			int height = getContext().getResources().getDimensionPixelSize(
					R.dimen.card_package_height);
			url += "?height=" + height + "&width=" + width
					+ "&mode=crop&anchor=topcenter";
		}
		Uri uri = Uri.parse(url);
		imgCard.setImageURI(uri);
		txtCardTitle.setText(cardEntity.getName());
		txtCardFaceprice.setText(getContext().getResources().getString(
				R.string.solsalio_client_money_desc)
				+ cardEntity.getFaceValue());
		// Text and background come from the entity's flag, so a recycled row shows this card's
		// state rather than the last card's.
		btnChoose.setText(getContext().getString(cardEntity.isChose()
				? R.string.launcher_card_chose : R.string.launcher_card_choose));
		btnChoose.setBackgroundResource(cardEntity.isChose()
				? R.drawable.btn_free_card_choise : R.drawable.btn_free_card_normal);
		btnChoose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ContentResolver contentResolver = getContext()
						.getContentResolver();
				// Unchoosing asks CardProvider to delete rows with this card_id, but only while
				// the counter is positive, so the count never drops below zero.
				if (cardEntity.isChose()) {
					if (choise > 0) {
						contentResolver.delete(
								CardProvider.CONTENT_URI,
								"card_id=?",
								new String[] { cardEntity.getId() + "" });
						choise--;
						btnChoose.setText(getContext().getString(
								R.string.launcher_card_choose));
						btnChoose
								.setBackgroundResource(R.drawable.btn_free_card_normal);
						cardEntity.setIsChose(false);
					}

				} else {
					// Choosing is allowed only below the cap; at the cap the click changes nothing
					// except the listener call.
					if (choise < choiseSize) {
						Cursor cursor = contentResolver.query(
								CardProvider.CONTENT_URI, null,
								"card_id=?",
								new String[] { cardEntity.getId() + "" }, null);
						// A null cursor counts as no existing row; if the card already has a row,
						// nothing is inserted and the counter is left as it was.
						if (cursor == null || cursor.getCount() == 0) {
							choise++;

							ContentValues values = new ContentValues();
							// card_id is stored as text, the same form used by the query and
							// delete selection arguments.
							values.put("card_id",""+cardEntity.getId());
							values.put("cover",cardEntity.getImgPath());
							values.put("face_value",cardEntity.getFaceValue());
							values.put("name",cardEntity.getName());
							values.put("sale_num",cardEntity.getSaledNum());
							values.put("sale_price",cardEntity.getSalePrice());
							values.put("status",cardEntity.getStatus());
							values.put("user_id","");

							contentResolver.insert(CardProvider.CONTENT_URI,values);
							btnChoose.setText(getContext().getString(
									R.string.launcher_card_chose));
							btnChoose
									.setBackgroundResource(R.drawable.btn_free_card_choise);
							cardEntity.setIsChose(true);
						}
						// The cursor is closed whether or not a row was inserted.
						if (cursor != null) {
							cursor.close();
						}

					}
				}
				// Runs after every click, including clicks that changed nothing, and passes the
				// current count.
				listener.onChanged(choise);

			}
		});

	}

}
