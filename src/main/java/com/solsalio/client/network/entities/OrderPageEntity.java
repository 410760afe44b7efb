/*
 * Describes a page of the user's orders as Gson reads it: the outer fields give the order list and
 * the paging values, and each element is an OrderEntity built from one order of the reply. Orders
 * carry the server's codes as numbers. The getters turn the colour code into a CardBGType and the
 * status code into a label, while the pay type stays the raw code. Missing keys leave strings null
 * and numbers 0, so an order without Status gets the unknown label.
 */
package com.solsalio.client.network.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the user's orders (the server's page: Result, TotalPage and Index, counted from 1).
 */
public class OrderPageEntity {

    /**
     * An order (the server's MyOrder).
     */
    public static class OrderEntity {
        @SerializedName("Id")
        private String id;
        @SerializedName("Pcid")
        private String pcid;
        @SerializedName("Orderno")
        private String orderNo;
        @SerializedName("Name")
        private String name;
        @SerializedName("Mername")
        private String merName;
        @SerializedName("Cover")
        private String cover;
        @SerializedName("Ctype")
        private int cType;
        @SerializedName("Status")
        private int status;
        @SerializedName("PayType")
        private int payType;
        @SerializedName("Buynum")
        private int buyNum;
        /**
         * SalePrice is parsed as a number and kept as a double, while OrderAmount stays the
         * server's text.
         */
        @SerializedName("SalePrice")
        private double salePrice;
        @SerializedName("OrderAmount")
        private String orderAmount;

        public String getId() {
            return id;
        }

        public String getPcid() {
            return pcid;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getName() {
            return name;
        }

        public String getMerName() {
            return merName;
        }

        public String getCover() {
            return cover;
        }

        public CardEntity.CardBGType getcType() {
            // Ctype 20 gives GREEN; a missing Ctype reads as 0 and gives BLUE.
            return CardEntity.CardBGType.of(cType);
        }

        public int getStatus() {
            return status;
        }

        /**
         * Maps status codes 10, 30 and 50 to labels; every other code gets the unknown label.
         */
        public String getStatusName() {
            // Status 30 gives the finished label, while 20 or 40 fall to the default; the labels
            // are fixed strings, not read from resources.
            switch (status) {
                case 10:
                    return "未支付";
                case 30:
                    return "完成";
                case 50:
                    return "系统关闭";
                default:
                    return "未知";
            }
        }

        /**
         * 40 is paid with alipay; the server names no pay type, so 0 (the web checkout) otherwise.
         */
        public int getPayType() {
            return payType;
        }

        public int getBuyNum() {
            return buyNum;
        }

        public double getSalePrice() {
            return salePrice;
        }

        public String getOrderAmount() {
            return orderAmount;
        }
    }

    @SerializedName("Result")
    private List<OrderEntity> orderEntityList;
    @SerializedName("TotalPage")
    private int totalPage;
    @SerializedName("Index")
    private int pageNumber;

    /**
     * Null when the reply has no Result key.
     */
    public List<OrderEntity> getOrderEntityList() {
        return orderEntityList;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getPageNumber() {
        return pageNumber;
    }
}
