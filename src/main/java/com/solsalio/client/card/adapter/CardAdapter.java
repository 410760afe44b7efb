/*
 * Binds each CardEntity to a card_main_list_item row: clears the recycled row, picks a background
 * from the entity's image type, loads the image from its path with size parameters added, and
 * shows the name and a money-prefixed face value. BaseAdapterNew asks getResourceId for the layout
 * and setViewData to fill it.
 */
package com.solsalio.client.card.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.adapter.BaseAdapterNew;
import com.common.adapter.ViewHolder;
import com.common.utils.DeviceUtil;
import com.solsalio.cardagent.client.R;
import com.solsalio.client.network.entities.CardEntity;

import java.util.List;

public class CardAdapter extends BaseAdapterNew<CardEntity>{

	public CardAdapter(Context context, List<CardEntity> mDatas) {
		super(context, mDatas);
	}

	@Override
	protected int getResourceId(int position) {
		return R.layout.card_main_list_item;
	}

	@Override
	protected void setViewData(View convertView,
			int position) {
		CardEntity cardEntity = getItem(position);
		ImageView imgCard = ViewHolder.get(convertView, R.id.img_card);
		TextView txtCardTitle = ViewHolder.get(convertView, R.id.txt_card_title);
		TextView txtCardFaceprice = ViewHolder.get(convertView, R.id.txt_card_faceprice);
		// Rows are recycled, so the previous card's image and texts are cleared before the new
		// values are set.
		imgCard.setImageBitmap(null);
		txtCardTitle.setText("");
		txtCardFaceprice.setText("");
		// Any other image type keeps whatever background the recycled row already had.
		switch (cardEntity.getImgType()) {
		case BLUE:
			convertView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.card_list_bg_blue));
			break;
		case GREEN:
			convertView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.card_list_bg_green));
			break;
		case ORANGE:
			convertView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.card_list_bg_orange));
			break;
		case RED:
			convertView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.card_list_bg_red));
			break;
		default:
			break;
		}

        String path = cardEntity.getImgPath();
        // Append resize parameters unless the path already carries a query string
        if (path.indexOf("?") < 1){
        	// Width is the screen width less def_padding on each side; for example a 1080 px
        	// screen with 16 px padding gives 1048.
        	final int width = (DeviceUtil.getWidth(getContext()))
    				- getContext().getResources()
    						.getDimensionPixelSize(R.dimen.def_padding) * 2;
    		final int height = getContext().getResources()
    				.getDimensionPixelSize(R.dimen.card_package_height);
            // With a height of 300 the path gains
            // "?height=300&width=1048&mode=crop&anchor=topcenter".
            path = path + "?height="+ height + "&width="+ width +"&mode=crop&anchor=topcenter";
        }
        Uri uri = Uri.parse(path);
        imgCard.setImageURI(uri);
		txtCardTitle.setText(cardEntity.getName());
		txtCardFaceprice.setText(getContext().getResources().getString(R.string.solsalio_client_money_desc) + cardEntity.getFaceValue());

	}

}
