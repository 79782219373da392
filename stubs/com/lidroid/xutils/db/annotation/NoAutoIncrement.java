// Stand-in for xUtils 2's com.lidroid.xutils.db.annotation.NoAutoIncrement: an int/long @Id that
// the code sets itself instead of letting SQLite generate it.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface NoAutoIncrement {
}
