/*
 * Holds a product for sale with its prices and supporting stores, and packs a subset of its fields
 * into a Bundle under product: keys.
 */
package com.solsalio.cardagent.bean;

import android.os.Bundle;

import java.util.List;

public class Product extends Bean<Product> {
	public String Name;
	public String Cover;
	public String Introduce;
	public int SaledNum;
	public Double Facevalue;
	public String UseExplain;
	public int SupportStoreNum;
	public Double Saleprice;

	public List<Shop> SupportStore;

	/**
	 * Facevalue and Saleprice must be non-null here, since putDouble unboxes them. SaledNum,
	 * UseExplain and the store fields are not packed.
	 */
	@Override
	public Bundle toBundle() {
		Bundle data = new Bundle();
		data.putLong("product:id", Id);
		data.putString("product:name", Name);
		data.putString("product:introduce", Introduce);
		data.putDouble("product:facevalue", Facevalue);
		data.putString("product:cover", Cover);
		data.putDouble("product:saleprice", Saleprice);
		return data;
	}

	/**
	 * Expects a non-null bundle; the two prices come back boxed from the stored doubles.
	 */
	public static Product fromBundle(Bundle data) {
		Product entity = new Product();
		entity.Id = data.getLong("product:id");
		entity.Name = data.getString("product:name");
		entity.Introduce = data.getString("product:introduce");
		entity.Facevalue = data.getDouble("product:facevalue");
		entity.Cover = data.getString("product:cover");
		entity.Saleprice = data.getDouble("product:saleprice");
		return entity;
	}
}
