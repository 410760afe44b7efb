/*
 * A card in a card package, with cover, name and a boxed amount; toBundle returns null.
 */
package com.solsalio.cardagent.bean;

import android.os.Bundle;

public class MyCard extends Bean<MyCard> {
    public String Cover;
    public String Name;
    public Double Amount;

    @Override
    public Bundle toBundle() {
        return null;
    }
}
