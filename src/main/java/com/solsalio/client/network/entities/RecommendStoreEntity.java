package com.solsalio.client.network.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The recommended stores (the Result of the server's page).
 */
public class RecommendStoreEntity {

    @SerializedName("Result")
    private List<StoreEntity> storeEntityList;

    public List<StoreEntity> getStoreEntityList() {
        return storeEntityList;
    }
}
