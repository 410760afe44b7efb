package com.solsalio.client.network.parser;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.solsalio.client.network.entities.ActionEntity;
import com.solsalio.client.network.entities.CardDetailsEntity;
import com.solsalio.client.network.entities.ChannelPayEntity;
import com.solsalio.client.network.entities.Entity;
import com.solsalio.client.network.entities.FreeCardEntity;
import com.solsalio.client.network.entities.OrderPageEntity;
import com.solsalio.client.network.entities.PayResultEntity;
import com.solsalio.client.network.entities.RecommendStoreEntity;
import com.solsalio.client.network.entities.SearchOptionEntity;
import com.solsalio.client.network.entities.SearchStoreEntity;
import com.solsalio.client.network.entities.StoreDetailsEntity;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Turns the server's replies ({"Code","Msg","Toast","Val"}) into entities. Each method takes the
 * whole reply and reads its Val; a reply without a Val (a refused call) or one that cannot be read
 * gives null, except where a caller uses the result unchecked.
 */
public class Parsers {

    private static final String TAG = "Parsers";

    private static final Gson gson = new Gson();

    private static <T> T val(String data, Type type) {
        try {
            JsonElement val = JsonParser.parseString(data).getAsJsonObject().get("Val");
            return val == null || val.isJsonNull() ? null : gson.<T>fromJson(val, type);
        } catch (RuntimeException e) {
            Log.e(TAG, e.getMessage() + "");
            return null;
        }
    }

    /**
     * Code and Msg of any reply; an unreadable reply gives Code -1.
     */
    public static Entity getResponseSatus(String data) {
        Entity entity = null;
        try {
            entity = gson.fromJson(data, Entity.class);
        } catch (RuntimeException e) {
            Log.e(TAG, e.getMessage() + "");
        }
        if (entity == null) {
            entity = new Entity();
            entity.setResultCode(-1);
            entity.setResultMsg("数据错误");
        }
        return entity;
    }

    public static RecommendStoreEntity getRecommendStoreList(String data) {
        return val(data, RecommendStoreEntity.class);
    }

    public static List<ActionEntity> getActionList(String data) {
        return val(data, new TypeToken<List<ActionEntity>>() {
        }.getType());
    }

    public static StoreDetailsEntity getStoreDetails(String data) {
        return val(data, StoreDetailsEntity.class);
    }

    public static SearchOptionEntity getSearchOptions(String data) {
        return val(data, SearchOptionEntity.class);
    }

    /**
     * Never null: a load-more reply is used unchecked. Without a Val the page has no stores.
     */
    public static SearchStoreEntity getSearchStore(String data) {
        SearchStoreEntity entity = val(data, SearchStoreEntity.class);
        return entity == null ? new SearchStoreEntity() : entity;
    }

    public static CardDetailsEntity getCardDetails(String data) {
        return val(data, CardDetailsEntity.class);
    }

    /**
     * Never null: the free-card screen uses it unchecked. Without a Val its cards are null.
     */
    public static FreeCardEntity getFreeCard(String data) {
        FreeCardEntity entity = val(data, FreeCardEntity.class);
        return entity == null ? new FreeCardEntity() : entity;
    }

    /**
     * The whole reply: its Code is the result, its Val the paid payment. Null when unreadable.
     */
    public static PayResultEntity getPayResultCode(String data) {
        try {
            return gson.fromJson(data, PayResultEntity.class);
        } catch (RuntimeException e) {
            Log.e(TAG, e.getMessage() + "");
            return null;
        }
    }

    public static OrderPageEntity getOrderList(String data) {
        return val(data, OrderPageEntity.class);
    }

    public static ChannelPayEntity getChannelPay(String data) {
        return val(data, ChannelPayEntity.class);
    }
}
