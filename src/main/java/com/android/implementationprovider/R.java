package com.android.implementationprovider;

/**
 * 提供者项目模块自己的资源文件 
 */
public final class R {
    private R(){}
    
    public static final class string{
    	private string(){}
    	
    	public static final int app_name = 0x7f0f0043;
    }
}
