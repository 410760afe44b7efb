/*
 * Holds a user's card package at one merchant and carries it through a Bundle, with the card list
 * stored as a JSON string.
 */
package com.solsalio.cardagent.bean;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.solsalio.cardagent.service.GsonUtils;

import java.util.List;

public class MyCardPackage extends Bean<MyCardPackage> {
    public String Cover;
    public String Name;
    public int Num;
    public double Amount;
    public double ChargeAmount;
    public List<MyCard> Cardsinfo;
    public long Merid;

    /**
     * Returns the first card's Id, or 0 when the list is null or empty.
     */
    public long getDefMyCardId() {
        return Cardsinfo != null && Cardsinfo.size() > 0 ? Cardsinfo.get(0).Id : 0;
    }

    /**
     * Num and Id are not packed, so they read back as zero; Cardsinfo is turned into JSON so the
     * whole list fits in one string entry.
     */
    @Override
    public Bundle toBundle() {
        Bundle data = new Bundle();
        data.putString("ca:cover", Cover);
        data.putString("ca:name", Name);
        data.putDouble("ca:amount", Amount);
        data.putDouble("ca:charge_amount", ChargeAmount);
        data.putLong("ca:merid", Merid);
        data.putString("ca:cardsinfo", GsonUtils.toJson(Cardsinfo));
        return data;
    }

    /**
     * Returns null for a null bundle. Otherwise it restores the packed fields and parses the card
     * list with a TypeToken, so that Gson builds a List<MyCard> rather than raw maps.
     */
    public static MyCardPackage fromBundle(Bundle data) {
        MyCardPackage c = null;
        if (data != null) {
            c = new MyCardPackage();
            c.Cover = data.getString("ca:cover");
            c.Amount = data.getDouble("ca:amount");
            c.ChargeAmount = data.getDouble("ca:charge_amount");
            c.Name = data.getString("ca:name");
            c.Merid = data.getLong("ca:merid");
            c.Cardsinfo = GsonUtils.fromJson(data.getString("ca:cardsinfo"), new TypeToken<List<MyCard>>() {
            }.getType());
        }
        return c;
    }
}
