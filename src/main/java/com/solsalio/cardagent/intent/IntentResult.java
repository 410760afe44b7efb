package com.solsalio.cardagent.intent;

/**
 * What a barcode scan read: the contents and the name of the code format, both null when nothing
 * was read.
 */
public final class IntentResult {

    private final String contents;
    private final String formatName;

    IntentResult(String contents, String formatName) {
        this.contents = contents;
        this.formatName = formatName;
    }

    public String getContents() {
        return contents;
    }

    @Override
    public String toString() {
        return "格式: " + formatName + "\n内容: " + contents;
    }
}
