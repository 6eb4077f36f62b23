package com.tencent.wscl.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtil {
	/**
	 * 通过反射来构造一个类的对象
	 * 
	 * @param clsname
	 *            类名
	 * @param params
	 *            参数值
	 * @param params_type
	 *            参数的类型
	 * @return 返回构造的对象
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 */
	public static Object newInstance(String clsname, Object[] params, Class[] params_type) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {

		Class cls = Class.forName(clsname);
		Object ret = null;
		// Finds only a public constructor whose parameter types match params_type exactly. Every
		// failure is thrown to the caller.
		Constructor cs = cls.getConstructor(params_type);
		ret = cs.newInstance(params);
		return ret;

	}

	/**
	 * 通过反射调用一个类的静态方法
	 * 
	 * @param clsname
	 *            类名
	 * @param methodName
	 *            方法名
	 * @param object_reference
	 *            参数值
	 * @param params_type
	 *            参数的类型
	 * @return 返回方法的返回值，如果失败就返回null
	 * @throws ClassNotFoundException
	 */
	public static Object invokeStaticMethod(String clsname, String methodName, Object[] object_reference, Class[] params_type) throws ClassNotFoundException {
		// Only ClassNotFoundException escapes. Any other failure, including one thrown by the
		// target, is logged and gives null.
		Class cls = Class.forName(clsname);
		Object ret = null;
		try {
			// Sees only methods declared on this class, not inherited ones. The receiver given to
			// invoke is ignored for a static method.
			Method method = cls.getDeclaredMethod(methodName, params_type);
			ret = method.invoke(cls, object_reference);
		} catch (Exception e) {
			Logger.e("ReflectUtil", "invokeStaticMethod getDeclaredMethod e=" + e.toString());
		}
		return ret;
	}
}
