package com.solsalio.client.network.entities;

import com.google.gson.annotations.SerializedName;

/**
 * One image of a store's gallery.
 */
public class StoreImgEntity {

    @SerializedName("Url")
    private String imgPath;

    public String getImgPath() {
        return imgPath;
    }
}
