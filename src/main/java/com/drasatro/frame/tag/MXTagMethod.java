/*
 * Holds one class's tagged methods keyed by tag string and invokes them on a given target. An
 * unknown key returns null without invoking anything, and callers cannot tell this apart from a
 * method that itself returned null.
 */
package com.drasatro.frame.tag;

import com.drasatro.frame.reflection.MXClassParser;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class MXTagMethod {
	
	private Map<String, Method> methodMap=new HashMap<String, Method>();
	
	public void addMethod(String key,Method value){
		methodMap.put(key, value);
	}
	
	public void removeMethod(String key){
		methodMap.remove(key);
	}
	
	public Object doMethod(Object target,String key,Object ...objects)
	{
		Method method=methodMap.get(key);
		if (method!=null) {
			return MXClassParser.invoke(method, target, objects);
		}	
		return null;
	}
	
	public void clear(){
		methodMap.clear();
	}
	
}
