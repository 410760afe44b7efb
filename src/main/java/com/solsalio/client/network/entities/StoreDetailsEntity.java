/*
 * Gson fills this from the Val of a store-details reply, each field taking the key named beside
 * it. The gallery, product, branch and privilege lists are handed out as parsed, null when their
 * key is missing. productNum and branchNum are read on their own, apart from the sizes of those
 * lists. Promotion uses the cardagent bean, and only its Title is given out.
 */
package com.solsalio.client.network.entities;

import com.google.gson.annotations.SerializedName;
import com.solsalio.cardagent.bean.Promotion;

import java.util.ArrayList;
import java.util.List;

/**
 * A store's details (the server's Shop in its detail form, with its images, first branches and
 * introduction page).
 */
public class StoreDetailsEntity {

    @SerializedName("Id")
    private String id;
    @SerializedName("Name")
    private String name;
    @SerializedName("Promotion")
    private Promotion promotion;
    @SerializedName("BusinessTime")
    private String businessTime;
    @SerializedName("Address")
    private String address;
    @SerializedName("Phone")
    private String phone;
    @SerializedName("Gallery")
    private List<StoreImgEntity> storeImgEntities;
    /**
     * Each ProductEntity here carries its own Mername and Ctype.
     */
    @SerializedName("Product")
    private List<ProductEntity> productEntityList;
    @SerializedName("ProductNum")
    private int productNum;
    @SerializedName("Branch")
    private List<StoreEntity> branchs;
    @SerializedName("BranchNum")
    private int branchNum;
    /**
     * Only the lower-case key is read here, unlike CardDetailsEntity, which also accepts
     * Privilege.
     */
    @SerializedName("privileges")
    private ArrayList<PrivilegeEntity> privilegeEntityList;
    @SerializedName("IntroductionUrl")
    private String introductionUrl;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The promotion's title; empty when the store has none.
     */
    public String getPromotion() {
        // Only the object is checked: a missing Promotion gives "", but a promotion without a
        // Title gives null.
        return promotion == null ? "" : promotion.Title;
    }

    public String getBusinessTime() {
        return businessTime;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public List<StoreImgEntity> getStoreImgEntities() {
        return storeImgEntities;
    }

    public List<ProductEntity> getProductEntityList() {
        return productEntityList;
    }

    public int getProductNum() {
        return productNum;
    }

    public List<StoreEntity> getBranchs() {
        return branchs;
    }

    public int getBranchNum() {
        return branchNum;
    }

    public ArrayList<PrivilegeEntity> getPrivilegeEntityList() {
        return privilegeEntityList;
    }

    public String getIntroductionUrl() {
        return introductionUrl;
    }
}
