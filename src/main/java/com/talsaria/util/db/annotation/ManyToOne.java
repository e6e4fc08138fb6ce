/*
 * Runtime field annotation for a many-to-one link: the foreign key's SQL type and length, the
 * related table's key name and table name, and a lazy-load flag.
 */
package com.talsaria.util.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ManyToOne {


    /**
     * Fields of an annotation type are implicitly public static final, so these four are shared
     * constants whose values equal their own names.
     */
    public final String COLUMN = "COLUMN";
    public final String COLUMNTYPE = "COLUMNTYPE";
    public final String COLUMNLENGTH = "COLUMNLENGTH";
    public final String TABLENAME = "TABLENAME";

    /**
     * 外键的SQL字段类型
     */
    String fkColumnType() default "VARCHAR";

    /**
     * 外键的长度
     */
    String columnLength() default "10";

    /**
     * 关联表的主键名称
     */
    String fkId() default "0";

    /**
     * 是否延迟加载
     */
    boolean lazy() default false;

    /**
     * 关联对象的表名
     */
    String tableName() default "";
}
