// Replacement for the AnyVersion update-check library (not served): turns the reply into a Version.
package com.github.yoojia.anyversion;

public interface VersionParser {
    Version onParse(String response);
}
