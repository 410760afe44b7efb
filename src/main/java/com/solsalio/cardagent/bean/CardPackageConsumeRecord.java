/*
 * Holds one merchant's card package with its use rules, supporting stores, privileges and consume
 * history; toBundle returns null, so it cannot travel in a Bundle.
 */
package com.solsalio.cardagent.bean;

import android.os.Bundle;

import java.util.List;

public class CardPackageConsumeRecord extends Bean<CardPackageConsumeRecord> {
    public long Merid;
    public String Cover;
    public String Name;
    public double Amount;
    public String Useexplain;
    public int Num;
    public int ConsumeCount;
    public List<Shop> SupportStore;
    public List<Privilege> Privilege;
    public List<ConsumeRecord> Consumes;
    public int SupportStoreNum;

    @Override
    public Bundle toBundle() {
        return null;
    }
}
