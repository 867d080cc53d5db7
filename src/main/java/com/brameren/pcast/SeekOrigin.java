/*
 * The point that a relative TimeShift seek offset is measured from.
 */
package com.brameren.pcast;

public enum SeekOrigin {
    BEGINNING,
    CURRENT,
    END
}
