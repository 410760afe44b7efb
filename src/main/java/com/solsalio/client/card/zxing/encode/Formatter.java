/*
 * Declares one operation that turns contents and a length into a character sequence.
 */
package com.solsalio.client.card.zxing.encode;

interface Formatter {
    CharSequence format(CharSequence contents, int length);
}
