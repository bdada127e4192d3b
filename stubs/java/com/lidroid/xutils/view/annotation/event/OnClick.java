// Stand-in for xUtils 2.x (com.lidroid.xutils), which no registry serves: the @OnClick annotation.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 点击事件注入：ViewUtils.inject 给 value 中每个 id 的控件设置点击监听，点击时调用被注解的方法
 * （方法带一个 View 参数时传入被点的控件）。
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
	int[] value();
}
