package com.galvirio.tool;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 反射工具类
 * 
 */
class ReflectionUtils {

	/**
	 * 获得指定类的指定字段名的成员字段
	 * 
	 * @param cls 类
	 * @param name 字段名
	 * @return 如果成功获得则返回成员字段，否则返回null
	 */
	static Field getField(Class cls, String name) {
		try {
			// Sees only fields declared on cls itself, not inherited ones.
			Field f = cls.getDeclaredField(name);
			f.setAccessible(true);
			return f;
		}
		catch (NoSuchFieldException ex) {

		}
		return null;
	}

	/**
	 * 获得指定对象的指定的成员字段的值
	 * 
	 * @param f 成员字段
	 * @param target 对象
	 * @return 成员字段的值
	 */
	static Object getValue(Field f, Object target) {
		try {
			// Null means either a null value or failed access.
			return f.get(target);
		}
		catch (IllegalAccessException ex) {

		}
		return null;
	}

	/**
	 * 设置指定对象的指定的成员字段的值
	 * 
	 * @param f 成员字段
	 * @param target 对象
	 * @param newValue 设置的新值
	 */
	static void setValue(Field f, Object target, Object newValue) {
		try {
			f.set(target, newValue);
		}
		catch (IllegalAccessException ex) {

		}
	}

	/**
	 * 获得指定类的指定方法名的成员方法
	 * 
	 * @param cls 类
	 * @param name 方法名
	 * @return 如果成功获得则返回成员方法，否则返回null
	 */
	static Method getMethod(Class cls, String name) {
		// Covers public methods, inherited ones included, and returns the first name match
		// regardless of parameters.
		Method[] method = cls.getMethods();
		for (Method m : method) {
			if (m.getName().equals(name)) {
				m.setAccessible(true);
				return m;
			}
		}
		return null;
	}
}
