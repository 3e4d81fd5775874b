/*
 * Builds and caches, per class, an MXTagMethod holding every declared method annotated with MXTag.
 * Each class is scanned once, until remove or clear drops its entry. Methods are keyed by the
 * annotation's string value, or by its int value as text.
 */
package com.drasatro.frame.tag;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class MXTagMethods {
	
	private static final Map<Class<?>, MXTagMethod> methodMap=new HashMap<Class<?>, MXTagMethod>();
	
	public static final MXTagMethod createMXMethod(Class<?> cls)
	{
		MXTagMethod method;
		if (methodMap.containsKey(cls)) {
			method=methodMap.get(cls);
		}
		else {
			method=new MXTagMethod();
			for (Method methodItem:cls.getDeclaredMethods()) {
				if (methodItem.isAnnotationPresent(MXTag.class)) {
					MXTag mxTag=methodItem.getDeclaredAnnotation(MXTag.class);
					// without a string value the int value is used as key
					if (mxTag.value().isEmpty()) {
						// For example, intValue 7 registers key "7", which
						// MXTagObject.doMethod(int) reproduces with String.valueOf; a bare
						// annotation lands under "-1".
						method.addMethod(String.valueOf(mxTag.intValue()), methodItem);
					}
					else {
						method.addMethod(mxTag.value(), methodItem);
					}
				}
			}
			methodMap.put(cls, method);
		}
		return method;
	}
	
	public static void remove(Class<?> cls){
		methodMap.remove(cls);
	}
	
	public static void clear(){
		methodMap.clear();
	}
}
