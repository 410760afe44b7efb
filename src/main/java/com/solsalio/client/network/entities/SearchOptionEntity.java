package com.solsalio.client.network.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The store list's filter choices; districts come from the local city data instead.
 */
public class SearchOptionEntity {

    @SerializedName("Category")
    private List<CategoryEntity> categorys;
    @SerializedName("OrderBy")
    private List<OrderByEntity> orderBys;

    public List<CategoryEntity> getCategorys() {
        return categorys;
    }

    public List<OrderByEntity> getOrderBys() {
        return orderBys;
    }
}
