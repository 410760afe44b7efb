package com.solsalio.client.network.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of free cards (the server's page: Result, TotalPage and Index, counted from 1).
 */
public class FreeCardEntity {

    @SerializedName("Result")
    private List<CardEntity> cards;
    @SerializedName("TotalPage")
    private int totalPage;
    @SerializedName("Index")
    private int pageNumber;

    public List<CardEntity> getCards() {
        return cards;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getPageNumber() {
        return pageNumber;
    }
}
