package com.solsalio.client.network.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the store search (the server's page: Result, TotalPage and Index, counted from 1).
 */
public class SearchStoreEntity {

    @SerializedName("Result")
    private List<StoreEntity> storeEntityList = new ArrayList<StoreEntity>();
    @SerializedName("TotalPage")
    private int totalPage;
    @SerializedName("Index")
    private int pageNumber;

    public List<StoreEntity> getStoreEntityList() {
        return storeEntityList;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getPageNumber() {
        return pageNumber;
    }
}
