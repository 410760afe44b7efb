/*
 * Gson reads this as one element of a store's product list; keys the reply lacks leave strings
 * null and counts 0. Face value and sale price stay the server's text, and Ctype is turned into a
 * colour on each getImgType call.
 */
package com.solsalio.client.network.entities;

import com.google.gson.annotations.SerializedName;

/**
 * A card a store sells (the server's Product).
 */
public class ProductEntity {

    @SerializedName("Id")
    private String id;
    @SerializedName("Name")
    private String name;
    @SerializedName("Cover")
    private String imgPath;
    @SerializedName("Mername")
    private String storeName;
    @SerializedName("Facevalue")
    private String facevalue;
    @SerializedName("Saleprice")
    private String saleprice;
    @SerializedName("SaledNum")
    private int saledNum;
    @SerializedName("Ctype")
    private int imgType;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getFacevalue() {
        return facevalue;
    }

    public String getSaleprice() {
        return saleprice;
    }

    public int getSaledNum() {
        return saledNum;
    }

    public CardEntity.CardBGType getImgType() {
        // A missing Ctype reads as 0 and, like any unlisted code, gives BLUE.
        return CardEntity.CardBGType.of(imgType);
    }
}
