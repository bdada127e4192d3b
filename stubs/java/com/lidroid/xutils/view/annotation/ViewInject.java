// Stand-in for xUtils 2.x (com.lidroid.xutils), which no registry serves: the @ViewInject annotation.
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段注入：ViewUtils.inject 按 value（控件 id）找到控件并赋给该字段。
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	int value();
}
