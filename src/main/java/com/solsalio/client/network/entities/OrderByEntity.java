package com.solsalio.client.network.entities;

import com.google.gson.annotations.SerializedName;

/**
 * A sort order for the store list: the key sent as "sort" and its label.
 */
public class OrderByEntity {

    @SerializedName("Key")
    private String id;
    @SerializedName("Value")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
