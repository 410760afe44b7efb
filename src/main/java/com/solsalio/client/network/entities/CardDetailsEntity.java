/*
 * Holds one card that Gson reads from a reply, with each field tied to a reply key by
 * SerializedName; a key the reply lacks leaves its field null or 0. Two fields accept a second
 * spelling of their key. The list getters hand back the parsed lists themselves, null when absent.
 * The Ctype code becomes a colour through CardEntity.CardBGType, and getShareInfos builds a new
 * ShareInfo on each call.
 */
package com.solsalio.client.network.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One card: a card package the user holds (the server's CardPackageConsumeRecord, with Amount the
 * balance) or a card on sale (the server's Product with its SupportStore).
 */
public class CardDetailsEntity {

    /**
     * What sharing the card sends.
     */
    public static class ShareInfo {
        /**
         * Set only in the constructor; ShareInfo has no setters.
         */
        private String title;
        private String desc;
        private String url;

        public ShareInfo(String title, String desc, String url) {
            this.title = title;
            this.desc = desc;
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getUrl() {
            return url;
        }
    }

    @SerializedName("Id")
    private String id;
    @SerializedName("Merid")
    private String merId;
    @SerializedName("Name")
    private String name;
    @SerializedName("Mername")
    private String storeName;
    @SerializedName("Cover")
    private String imgPath;
    @SerializedName("Ctype")
    private int imgType;
    @SerializedName("Amount")
    private String amount;
    @SerializedName("Facevalue")
    private String faceValue;
    @SerializedName("Saleprice")
    private String salePrice;
    @SerializedName("SaledNum")
    private int saleNum;
    @SerializedName("Introduce")
    private String introduce;
    @SerializedName("AdDesc")
    private String adDesc;
    /**
     * Gson fills this field from either UseExplain or Useexplain.
     */
    @SerializedName(value = "UseExplain", alternate = {"Useexplain"})
    private String useExplain;
    @SerializedName("SupportStoreNum")
    private int supportStoreNum;
    /**
     * Read apart from SupportStoreNum; nothing here ties that count to this list's size.
     */
    @SerializedName("SupportStore")
    private List<StoreEntity> mSupportStoreList;
    /**
     * Takes Privilege or privileges; StoreDetailsEntity reads only the lower-case key.
     */
    @SerializedName(value = "Privilege", alternate = {"privileges"})
    private ArrayList<PrivilegeEntity> privilegeEntityList;

    public String getId() {
        return id;
    }

    public String getMerId() {
        return merId;
    }

    public String getName() {
        return name;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getImgPath() {
        return imgPath;
    }

    public CardEntity.CardBGType getImgType() {
        // Converted on every call, so Ctype 30 gives ORANGE, while 0 or any unlisted code gives
        // BLUE.
        return CardEntity.CardBGType.of(imgType);
    }

    public String getAmount() {
        return amount;
    }

    public String getFaceValue() {
        return faceValue;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public int getSaleNum() {
        return saleNum;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getAdDesc() {
        return adDesc;
    }

    public String getUseExplain() {
        return useExplain;
    }

    public int getSupportStoreNum() {
        return supportStoreNum;
    }

    public List<StoreEntity> getmSupportStoreList() {
        return mSupportStoreList;
    }

    public ArrayList<PrivilegeEntity> getPrivilegeEntityList() {
        return privilegeEntityList;
    }

    /**
     * The card itself: its name, its introduction (the name when it has none) and its image.
     */
    public ShareInfo getShareInfos() {
        // With introduce null and name "Coffee card", the description is "Coffee card"; an empty
        // introduce is kept as empty, since only null falls back to the name.
        return new ShareInfo(name, introduce == null ? name : introduce, imgPath);
    }
}
