// Stand-in for Matisse's IncapableCause (not served): why an item may not be selected.
package com.zhihu.matisse.internal.entity;

public class IncapableCause {
    private final String message;

    public IncapableCause(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
