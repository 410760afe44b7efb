/*
 * Gson fills the private fields from the JSON names given in @SerializedName, and the getters only
 * read them. The transient chosen flag is the one field the list sets, and Gson skips it. The
 * numeric card type becomes a background colour only when it is read.
 */
package com.solsalio.client.network.entities;

import com.google.gson.annotations.SerializedName;

/**
 * A card on offer (the server's Product), as the free-card list shows it.
 */
public class CardEntity {

    public static enum CardBGType {
        BLUE, GREEN, ORANGE, RED;

        /**
         * Maps the server's Ctype code to a colour: 20 green, 30 orange, 40 red. Any other code,
         * including 0 when the field is absent, gives blue.
         */
        public static CardBGType of(int code) {
            switch (code) {
                case 20:
                    return GREEN;
                case 30:
                    return ORANGE;
                case 40:
                    return RED;
                default:
                    return BLUE;
            }
        }
    }

    @SerializedName("Id")
    private String id;
    @SerializedName("Name")
    private String name;
    @SerializedName("Cover")
    private String imgPath;
    /**
     * Face value and sale price stay as the text the server sends; they are not parsed as numbers.
     */
    @SerializedName("Facevalue")
    private String faceValue;
    @SerializedName("Saleprice")
    private String salePrice;
    @SerializedName("SaledNum")
    private int saledNum;
    @SerializedName("Status")
    private int status;
    @SerializedName("Ctype")
    private int imgType;

    /**
     * Chosen in the list; kept on the screen only, never read from the server.
     */
    private transient boolean isChose;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getFaceValue() {
        return faceValue;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public int getSaledNum() {
        return saledNum;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Decoded on each call, so a stored 30 gives ORANGE and 25 gives BLUE.
     */
    public CardBGType getImgType() {
        return CardBGType.of(imgType);
    }

    public boolean isChose() {
        return isChose;
    }

    public void setIsChose(boolean isChose) {
        this.isChose = isChose;
    }
}
