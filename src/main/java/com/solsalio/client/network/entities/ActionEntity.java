package com.solsalio.client.network.entities;

import com.google.gson.annotations.SerializedName;

/**
 * A topic of the store home: an image, and for type 10 a web page to open.
 */
public class ActionEntity {

    @SerializedName("Name")
    private String name;
    @SerializedName("Type")
    private int type;
    @SerializedName("Cover")
    private String imgPath;
    @SerializedName("WebUrl")
    private String webUrl;

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getWebUrl() {
        return webUrl;
    }
}
