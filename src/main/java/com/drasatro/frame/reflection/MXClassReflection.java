/*
 * Holds reflection data built for one class: its name, field names as arrays and comma-joined
 * strings, and maps from each field key to its Field, getter and setter. The maps are filled
 * through their getters, and getValue and setValue call the cached accessors by key, printing the
 * trace and returning null or doing nothing when a reflective call fails.
 */
package com.drasatro.frame.reflection;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * 缓存的根据cls的反射信息，不能直接修改信息内容
 * 
 */
public class MXClassReflection {

	/**
	 * MXInjectClass value or the fully qualified class name, as MXClassParser sets it.
	 */
	private String name;

	private Class<?> clazz;
	private String fieldNameString;
	private String[] fieldNameArr;
	private String allFieldNameString;
	private String[] allFieldNameArr;
	private HashMap<String, Field> fieldMap;
	private HashMap<String, Method> getMethodMap;
	private HashMap<String, Method> setMethodMap;

	public MXClassReflection(Class<?> cls) {
		clazz = cls;
		fieldMap = new HashMap<String, Field>();
		getMethodMap = new HashMap<String, Method>();
		setMethodMap = new HashMap<String, Method>();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Class<? extends Object> getClazz() {
		return clazz;
	}

	public void setFieldNameString(String fieldNameString) {
		this.fieldNameString = fieldNameString;
	}

	public void setClazz(Class<?> clazz) {
		this.clazz = clazz;
	}

	public String getFieldNameString() {
		return this.fieldNameString;
	}

	public void setFieldNameArr(String[] fieldNameArr) {
		this.fieldNameArr = fieldNameArr;
	}

	public String[] getFieldNameArr() {
		return this.fieldNameArr;
	}

	public String getAllFieldNameString() {
		return allFieldNameString;
	}

	public void setAllFieldNameString(String allFieldNameString) {
		this.allFieldNameString = allFieldNameString;
	}

	public String[] getAllFieldNameArr() {
		return allFieldNameArr;
	}

	public void setAllFieldNameArr(String[] allFieldNameArr) {
		this.allFieldNameArr = allFieldNameArr;
	}

	public HashMap<String, Field> getFieldMap() {
		return fieldMap;
	}

	public HashMap<String, Method> getGetMethodMap() {
		return getMethodMap;
	}

	public HashMap<String, Method> getSetMethodMap() {
		return setMethodMap;
	}

	/**
	 * A key with no getter entry makes get return null and the call throw NullPointerException,
	 * which is not caught here; reflective failures print the trace and return null, the same as a
	 * getter that returns null.
	 */
	public Object getValue(Object bean, String fieldName) {

		try {
			return getMethodMap.get(fieldName).invoke(bean);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void setValue(Object bean, String fieldName, Object value) {
		try {
			setMethodMap.get(fieldName).invoke(bean, value);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

}
