package com.solsalio.client.network.entities;

import com.google.gson.annotations.SerializedName;

/**
 * A store category to filter by; id "0" is all categories.
 */
public class CategoryEntity {

    @SerializedName("Id")
    private String id;
    @SerializedName("Name")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
