/*
 * Keeps one MXTagObject per registered object in a static HashMap, matched by the object's equals
 * and hashCode. createMXObject reuses an existing entry, and entries stay referenced until remove
 * or clear.
 */
package com.drasatro.frame.tag;

import java.util.HashMap;
import java.util.Map;

public class MXTagObjects {
	private static final Map<Object, MXTagObject> objectMap=new HashMap<Object, MXTagObject>();
	
	public static final MXTagObject createMXObject(Object obj)
	{
		MXTagObject object;
		if (objectMap.containsKey(obj)) {
			object=objectMap.get(obj);
		}
		else {
			object=new MXTagObject(obj);
			objectMap.put(obj, object);
		}
		return object;
	}
	
	public static final MXTagObject getTagObject(Object obj)
	{
		return objectMap.get(obj);
	}
	
	public static void remove(Object cls){
		objectMap.remove(cls);
	}
	
	public static void clear(){
		objectMap.clear();
	}
}
