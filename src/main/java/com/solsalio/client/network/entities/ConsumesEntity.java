/*
 * Models one consumption record as Gson reads it from JSON, whose capitalised keys map to fields
 * through @SerializedName, and passes it between Android components as a Parcelable. Status and
 * Ctype stay raw ints in the fields. getStatus and getImgType turn them into enums on each call,
 * while their setters take the raw code. writeToParcel and the Parcel constructor must move the
 * same fields in the same order, six strings then two ints, or values land in the wrong fields.
 */
package com.solsalio.client.network.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ConsumesEntity extends Entity implements Parcelable{

    /**
     * Android reads Parcelable objects back through this static field. newArray returns an array
     * of nulls for the platform to fill.
     */
    public static final Creator<ConsumesEntity> CREATOR = new Creator<ConsumesEntity>() {
        @Override
        public ConsumesEntity createFromParcel(Parcel source) {
            return new ConsumesEntity(source);
        }

        @Override
        public ConsumesEntity[] newArray(int size) {
            return new ConsumesEntity[size];
        }
    };
    @SerializedName("Cardname")
    private String cardName;
    @SerializedName("Mername")
    private String merName;
    @SerializedName("Amount")
    private String amount;
    @SerializedName("Cover")
    private String imgPath;
    @SerializedName("Paymentno")
    private String orderNo;
    @SerializedName("CardBalance")
    private String cardBalance;
    @SerializedName("Status")
    private int status;
    @SerializedName("Ctype")
    private int imgType;

    /**
     * UNDEFINED is the fallback for any code that getStatus does not recognise.
     */
    public static enum OrderStatus{
        UNDEFINED,UNPAY,PAYFINISHED,REFUND,SYSTEMCLOSED
    }
    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getMerName() {
        return merName;
    }

    public void setMerName(String merName) {
        this.merName = merName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getCardBalance() {
        return cardBalance;
    }

    public void setCardBalance(String cardBalance) {
        this.cardBalance = cardBalance;
    }

    /**
     * Maps the stored code to a status: 10, 30, 40 and 70 each give their own status. Any other
     * code, including 0 (the value when the JSON has no Status) and 20, gives UNDEFINED.
     */
    public OrderStatus getStatus() {
        switch (status){
            case 10:
                return OrderStatus.UNPAY;
            case 30:
                return OrderStatus.PAYFINISHED;
            case 40:
                return OrderStatus.REFUND;
            case 70:
                return OrderStatus.SYSTEMCLOSED;
            default:{
                return OrderStatus.UNDEFINED;
            }
        }
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setImgType(int imgType) {
        this.imgType = imgType;
    }

    /**
     * An unknown code falls back to BLUE, the same result as 10, so a missing or unexpected Ctype
     * cannot be told apart from blue.
     */
    public CardEntity.CardBGType getImgType() {
        switch (imgType){
            case 10:
                return CardEntity.CardBGType.BLUE;
            case 20:
                return CardEntity.CardBGType.GREEN;
            case 30:
                return CardEntity.CardBGType.ORANGE;
            case 40 :
                return CardEntity.CardBGType.RED;
            default:
                return CardEntity.CardBGType.BLUE;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardName);
        dest.writeString(merName);
        dest.writeString(amount);
        dest.writeString(imgPath);
        dest.writeString(orderNo);
        dest.writeString(cardBalance);
        dest.writeInt(status);
        dest.writeInt(imgType);
    }

    /**
     * CREATOR calls this constructor to rebuild an instance, and its read order mirrors
     * writeToParcel exactly.
     */
    protected ConsumesEntity(Parcel in) {
        this.cardName = in.readString();
        this.merName = in.readString();
        this.amount = in.readString();
        this.imgPath = in.readString();
        this.orderNo = in.readString();
        this.cardBalance = in.readString();
        this.status = in.readInt();
        this.imgType = in.readInt();
    }
}
