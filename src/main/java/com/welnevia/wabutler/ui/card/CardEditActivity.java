/*
 * Keeps the parent's form and submit flow, only pre-filling the fields in onCreate and swapping
 * the request that submit sends.
 */
package com.welnevia.wabutler.ui.card;

import android.os.Bundle;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.ShopCardUpdate;
import com.welnevia.wabutler.common.attr.ShopCard;

/**
 * 编辑会员卡: the CardCreateActivity form filled from the "shopcard" extra that CardOnSaleFragment
 * passes, saved with ShopCardUpdate under the card's id.
 */
public class CardEditActivity extends CardCreateActivity {

	private ShopCard shopCard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run first: it inflates the layout and assigns the views used below.
		super.onCreate(savedInstanceState);
		narView.setTitle("编辑会员卡");
		shopCard = (ShopCard) getIntent().getSerializableExtra("shopcard");
		// Without the extra, the form stays empty, and the update is built with a null id.
		if (shopCard != null) {
			String type = shopCard.getType();
			// A missing or unknown type checks type 1, matching the default in getCardType.
			typeGroup.check("2".equals(type) ? R.id.card_create_type_2 : "3".equals(type) ? R.id.card_create_type_3
					: "4".equals(type) ? R.id.card_create_type_4 : R.id.card_create_type_1);
			nameEdit.setText(shopCard.getName());
			priceEdit.setText(shopCard.getPrice());
			valueEdit.setText(shopCard.getValue());
			quantityEdit.setText(shopCard.getQuantity());
			validMonthsEdit.setText(shopCard.getValidMonths());
			descEdit.setText(shopCard.getDesc());
			statusBox.setChecked("1".equals(shopCard.getStatus()));
		}
	}

	@Override
	protected HttpParam buildRequest(String type, String status) {
		// The id is turned into text by concatenation; it is null only when no card was passed in.
		String id = shopCard == null ? null : shopCard.getId() + "";
		return new ShopCardUpdate(id, userInfo.getUser_shop_id(), type, "", text(nameEdit), text(descEdit),
				text(priceEdit), text(valueEdit), text(quantityEdit), text(validMonthsEdit), status);
	}
}
