// Stand-in for xUtils 2's com.lidroid.xutils.exception.DbException (library not served by the
// registry): the checked exception every database call of the stand-in DbUtils throws.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(String detailMessage) {
        super(detailMessage);
    }

    public DbException(Throwable throwable) {
        super(throwable);
    }
}
