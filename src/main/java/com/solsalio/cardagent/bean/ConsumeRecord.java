/*
 * One use of a card, with its date, place and amount; toBundle returns null.
 */
package com.solsalio.cardagent.bean;

import android.os.Bundle;

public class ConsumeRecord extends Bean<ConsumeRecord> {
    public String Date;
    public String Name;
    public String Address;
    public double Amount;

    @Override
    public Bundle toBundle() {
        return null;
    }
}
