// Stand-in for xUtils 2.x (com.lidroid.xutils), which no registry serves: ViewUtils, view and
// click injection by reflection.
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 注入 @ViewInject 字段与 @OnClick 方法。从具体类向上到框架类（android.*、java.*）为止，逐个类处理。
 * 找不到控件或类型不符时只记日志，字段保持 null。
 */
public class ViewUtils {
	private static final String TAG = "ViewUtils";

	private ViewUtils() {
	}

	/** 在 Activity 的内容视图中查找控件 */
	public static void inject(Activity activity) {
		injectObject(activity, activity.getWindow().getDecorView());
	}

	/** 在 root 中查找控件，注入 handler（Fragment、ViewHolder 等） */
	public static void inject(Object handler, View root) {
		injectObject(handler, root);
	}

	private static void injectObject(final Object handler, View root) {
		for (Class<?> c = handler.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View view = root.findViewById(inject.value());
				if (view == null) {
					Log.w(TAG, c.getSimpleName() + "." + field.getName() + ": no view");
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(handler, view);
				} catch (Throwable e) {
					Log.w(TAG, c.getSimpleName() + "." + field.getName() + ": " + e);
				}
			}
			for (final Method method : c.getDeclaredMethods()) {
				OnClick onClick = method.getAnnotation(OnClick.class);
				if (onClick == null) {
					continue;
				}
				method.setAccessible(true);
				for (int id : onClick.value()) {
					View view = root.findViewById(id);
					if (view == null) {
						Log.w(TAG, c.getSimpleName() + "." + method.getName() + ": no view");
						continue;
					}
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							invoke(handler, method, v);
						}
					});
				}
			}
		}
	}

	private static void invoke(Object handler, Method method, View v) {
		try {
			if (method.getParameterTypes().length == 1) {
				method.invoke(handler, v);
			} else {
				method.invoke(handler);
			}
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static boolean isFramework(Class<?> c) {
		String name = c.getName();
		return name.startsWith("android.") || name.startsWith("java.")
				|| name.startsWith("javax.") || name.startsWith("com.android.");
	}
}
