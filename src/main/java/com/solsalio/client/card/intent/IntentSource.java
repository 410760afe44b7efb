package com.solsalio.client.card.intent;

/** Enum to hold values related to where this barcode intent came from. */
public enum IntentSource {

  NATIVE_APP_INTENT,

  PRODUCT_SEARCH_LINK,

  ZXING_LINK,

  NONE
}
