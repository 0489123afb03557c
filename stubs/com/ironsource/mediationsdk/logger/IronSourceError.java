// Stand-in for IronSource's error report: its code.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    private final int code;

    public IronSourceError(int code) {
        this.code = code;
    }

    public int getErrorCode() {
        return code;
    }
}
