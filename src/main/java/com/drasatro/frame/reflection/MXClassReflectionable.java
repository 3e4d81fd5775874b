/*
 * Lets a bean expose its cached reflection, which convertBean2Bean reads.
 */
package com.drasatro.frame.reflection;

public interface MXClassReflectionable {

	public MXClassReflection getReflection();
}
