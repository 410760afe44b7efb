/*
 * An entity with only the inherited Id; it has no Bundle form, and toBundle returns null.
 */
package com.solsalio.cardagent.bean;

import android.os.Bundle;

public class Card extends Bean<Card> {

    @Override
    public Bundle toBundle() {
        return null;
    }
}
