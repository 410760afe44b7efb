/*
 * Holds one of the user's orders, maps its status code to display text, and carries most fields
 * through a Bundle under myorder: keys.
 */
package com.solsalio.cardagent.bean;

import android.os.Bundle;

public class MyOrder extends Bean<MyOrder> {
    public long Pcid;
    public String Orderno;
    public double SalePrice;
    public int Status;
    public String Username;
    public String Date;
    public int Buynum;
    public String Name;
    public String Cover;
    public double OrderAmount;

    /**
     * Maps 10 to unpaid, 30 to complete and 50 to closed by the system; any other code, such as
     * 20, gives unknown.
     */
    public String statusName() {
        String s;
        switch (Status) {
            case 10:
                s = "未支付";
                break;
            case 30:
                s = "完成";
                break;
            case 50:
                s = "系统关闭";
                break;
            default:
                s = "未知";
        }
        return s;
    }

    /**
     * Username and Date are not packed, so they come back null after fromBundle.
     */
    @Override
    public Bundle toBundle() {
        Bundle data = new Bundle();
        data.putLong("myorder:id", Id);
        data.putLong("myorder:pcid", Pcid);
        data.putString("myorder:orderno", Orderno);
        data.putDouble("myorder:saleprice", SalePrice);
        data.putInt("myorder:status", Status);
        data.putString("myorder:name", Name);
        data.putString("myorder:cover", Cover);
        data.putInt("myorder:buynum", Buynum);
        data.putDouble("myorder:orderamount", OrderAmount);
        return data;
    }

    /**
     * Returns null for a null bundle. Each key read must match the one written by toBundle, or the
     * field falls back to the Bundle default of zero or null.
     */
    public static MyOrder fromBundle(Bundle data) {
        MyOrder e = null;
        if (data != null) {
            e = new MyOrder();
            e.Id = data.getLong("myorder:id");
            e.Pcid = data.getLong("myorder:pcid");
            e.Orderno = data.getString("myorder:orderno");
            e.SalePrice = data.getDouble("myorder:saleprice");
            e.Status = data.getInt("myorder:status");
            e.Name = data.getString("myorder:name");
            e.Cover = data.getString("myorder:cover");
            e.Buynum = data.getInt("myorder:buynum");
            e.OrderAmount = data.getDouble("myorder:orderamount");
        }
        return e;
    }
}
