package com.obmelio.commonLib.android.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * SQL 文のパラメータ値を格納するリスト項目です。<br>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface SqlParamContainer {
    /**
     * SQL 文のパラメータの順序値<br>
     */
    int value();
}
