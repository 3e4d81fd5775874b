/*
 * Static entry point to the tag registry. initTarget registers an object and caches its tagged
 * methods, and the doMethod overloads then invoke one by string or int key. initTarget must come
 * first, because getTagObject otherwise returns null and doMethod throws a NullPointerException.
 */
package com.drasatro.frame.tag;

public class MXTagContext {
	
	public static final MXTagObject initTarget(Object obj)
	{
		return  MXTagObjects.createMXObject(obj);
	}
	
	public static final MXTagObject getTagObject(Object obj)
	{
		return MXTagObjects.getTagObject(obj);
	}
	
	final public static Object doMethod(Object object,String key,Object[] objects)
	{
		return MXTagObjects.getTagObject(object).doMethod(key, objects);
	}
		
	final public static Object doMethod(Object object,String key)
	{
		return MXTagObjects.getTagObject(object).doMethod(key,new Object[] {});
	}
		
	public static final Object doMethod(Object object,int key,Object[] objects)
	{
		return MXTagObjects.getTagObject(object).doMethod(key, objects);
	}
		
	public static final Object doMethod(Object object,int key)
	{
		return MXTagObjects.getTagObject(object).doMethod(key, new Object[] {});
	}
}
