// Replacement for the AnyVersion update-check library (not served): how a newer version is shown.
package com.github.yoojia.anyversion;

public enum NotifyStyle {Dialog}
