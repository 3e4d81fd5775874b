/*
 * Copies bean-style properties from one object to another by reflection. It pairs getter-like
 * methods declared on the source class with setters of the same suffix declared on the target
 * class. copyProperties delegates to copyPropertiesExclude with no exclusions, and
 * copyPropertiesInclude copies only the named properties. Both loops read each value through the
 * getter and pass it to the setter unchanged, skipping null values and empty collections so the
 * target keeps what it had. Only methods declared directly on each class are seen, because
 * getDeclaredMethods leaves out inherited ones.
 */
package com.drasatro.frame.reflection;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class MXObjectHelper {
	
	public static void copyProperties(Object src,Object target) throws Exception
	{
		copyPropertiesExclude(src, target, null);
	}

	public static void copyPropertiesExclude(Object src,Object target,
			String[] excludeProperties) throws Exception 
	{
		// A null or empty exclusion array becomes null, which lets every qualifying getter
		// through.
		List<String> excludesList
        = (excludeProperties != null && excludeProperties.length > 0) ? Arrays.asList(excludeProperties) : null;
        
		Method[] srcMethods=src.getClass().getDeclaredMethods();
		Method[] destMethods=target.getClass().getDeclaredMethods();
		
		String getString="get";
		String setString="set";
		
		for (int i = 0; i < srcMethods.length; i++) {
			Method srcMethod=srcMethods[i];
			String srcMethodName=srcMethod.getName();
			// Any public no-argument method whose name contains "get" qualifies, and the first three
			// characters are then dropped to form the property part.
			if(srcMethodName.contains(getString)&&srcMethod.getParameterTypes().length==0
					&&Modifier.isPublic(srcMethod.getModifiers()))
	        {
				
	        	// Exclusion names are matched against the whole suffix in lowercase, so
	        	// getUserName is excluded by "username", not by "userName".
	        	if(excludesList==null||!excludesList.contains(srcMethodName.substring(3).toLowerCase()))
	        	{
	        		String setMethodName=setString+srcMethodName.substring(3);
	        		// A null result means the target has no matching setter, and the property is
	        		// skipped without error.
	        		Method setMethod=MXClassParser.findMethodByName(destMethods,setMethodName);
	        		if(setMethod!=null)
	        		{
	        			// Reflection errors from the getter or the setter propagate to the caller
	        			// through the throws clause.
	        			Object srcValue=srcMethod.invoke(src);
	        			if (srcValue!=null) {
	        				// empty collections are not copied
							if (srcValue instanceof Collection<?>
							&&((Collection<?>)srcValue).size()<=0) {
							}
	        				else {
	        					setMethod.invoke(target, srcValue);
							}
	        			}
	        		}
	        	}
	        }
		}
	}
	
	public static void copyPropertiesInclude(Object src,Object target,
			String[] includeProperties) throws Exception 
	{
		// Without any names there is nothing to copy, so the target is left untouched.
		if (includeProperties==null||includeProperties.length<=0) {
			return;
		}
		
		List<String> includesList
        = Arrays.asList(includeProperties);
        
		Method[] srcMethods=src.getClass().getDeclaredMethods();
		Method[] destMethods=target.getClass().getDeclaredMethods();
		
		String getString="get";
		String setString="set";
		
		for (int i = 0; i < srcMethods.length; i++) {
			Method srcMethod=srcMethods[i];
			String srcMethodName=srcMethod.getName();
			if(srcMethodName.contains(getString))
	        {
	        	// Inclusion names are matched with only the first suffix letter lowercased, so
	        	// getUserName matches "userName".
	        	if(includesList.contains(srcMethodName.substring(3,4).toLowerCase()+srcMethodName.substring(4)))
	        	{
	        		String setMethodName=setString+srcMethodName.substring(3);
	        		Method setMethod=MXClassParser.findMethodByName(destMethods,setMethodName);
	        		if(setMethod!=null)
	        		{
	        			Object srcValue=srcMethod.invoke(src);
	        			 if (srcValue!=null) {
	        				// empty collections are not copied
							if (srcValue instanceof Collection<?>
							&&((Collection<?>)srcValue).size()<=0) {
							}
	        				else {
	        					setMethod.invoke(target, srcValue);
							}
	        			}
	        			
	        		}
	        	}
	        }
		}
	}
}
