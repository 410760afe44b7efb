package com.solsalio.client.network.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A store in a list (the server's Shop).
 */
public class StoreEntity {

    @SerializedName("Id")
    private String id;
    @SerializedName("Name")
    private String name;
    @SerializedName("Cover")
    private String imgPath;
    @SerializedName("Category")
    private List<String> category;
    @SerializedName("TotalSale")
    private String totalSale;
    @SerializedName("Distance")
    private double distance;
    @SerializedName("Address")
    private String address;
    @SerializedName("Phone")
    private String phone;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImgPath() {
        return imgPath;
    }

    /**
     * Only the first category is shown; empty string when there is none.
     */
    public String getCategory() {
        return category != null && category.size() > 0 ? category.get(0) : "";
    }

    public String getTotalSale() {
        return totalSale;
    }

    /**
     * The server's distance in km with one decimal, for example 2.36 gives "2.4公里内"; below 1 km
     * the fixed 1 km label. 0 means the server was given no location, so no distance is shown.
     */
    public String getDistanceStr() {
        if (distance <= 0) {
            return "";
        }
        return distance < 1 ? "1公里内" : String.format("%.1f公里内", distance);
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }
}
