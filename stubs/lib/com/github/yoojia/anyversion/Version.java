// Replacement for the AnyVersion update-check library (not served): a parsed version.
package com.github.yoojia.anyversion;

public class Version {
    public final String name;
    public final String note;
    public final String url;
    public final int code;

    public Version(String name, String note, String url, int code) {
        this.name = name;
        this.note = note;
        this.url = url;
        this.code = code;
    }

    @Override
    public String toString() {
        return name + " (" + code + ") " + url;
    }
}
