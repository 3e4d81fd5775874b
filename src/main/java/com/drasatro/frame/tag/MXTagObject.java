/*
 * Binds one target object to its class's cached tagged methods, turning int keys into strings so
 * both key kinds share one lookup.
 */
package com.drasatro.frame.tag;

public class MXTagObject {
	private Object obj;
	private MXTagMethod method;
	
	public MXTagObject(Object obj) {
		this.obj=obj;
		this.method = MXTagMethods.createMXMethod(obj.getClass());
	}
	
	public Object doMethod(String key,Object ...objects)
	{
		return method.doMethod(obj, key, objects);
	}
	
	public Object doMethod(int key,Object ...objects) {
		return method.doMethod(obj, String.valueOf(key), objects);
	}
}
