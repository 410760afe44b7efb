/*
 * A payment order identified by its number, with an amount and merchant id; toString joins all
 * three with spaces.
 */
package com.solsalio.cardagent.bean;

public class PaymentOrder {
    public String Paymentno;
    public double Amount;
    public long MerId;

    @Override
    public String toString() {
        return Paymentno + " " + Amount + " " + MerId;
    }
}
