package com.obmelio.commonLib.android.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * SQL 文のパラメータ値とパラメータを設定する順序を定義します。<br>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface SqlParameter {
    /**
     * SQL 文のパラメータの順序値<br>
     */
    int value();
}
