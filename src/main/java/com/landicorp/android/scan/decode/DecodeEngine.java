package com.landicorp.android.scan.decode;

import android.util.Log;

import com.landicorp.android.scan.util.Util;

// 解码引擎对外函数，操作
public class DecodeEngine
{
	
	/**
	 * Lazy singleton with no locking; two threads calling getInstance at the same time could each
	 * create an instance.
	 */
	static private DecodeEngine instance = null;  //DecodeEngine
	  private static final String TAG = "ScanDecoder_DecodeEngine";
	
	static public DecodeEngine getInstance()
	{
		if(instance == null)
		{
			Log.i(TAG, Util.getMethodLine()+"DecodeEngine=null, create it");
			instance = new DecodeEngine();  //创建DecodeEngine
		}
		else
		{
			Log.i(TAG, Util.getMethodLine()+"DecodeEngine exist, use it");
		}
		return instance; //返回DecodeEngine
	}
	
	/** 初始化老的条码引擎,引擎默认支持一维,二维条码
	 * @return 错误码
	 * 	0	解码库初始化成功
	 * 	1	解码库初始化异常
	 * 	2	已经初始化过一次
	 * 	3	解码库授权失败
	 * 	5	找不到对应型号的库文件
	 * */
	public    int  init()
	{
		return DecodeEngine_internal.getInstance().init();
	}
	
	/** 初始化老的条码引擎
	 * @param enable_1d true代表使能一维条码
	 * @param enable_2d	true代表使能二维条码
	 * @return   错误码
	 * 	0	解码库初始化成功
	 * 	1	解码库初始化异常
	 * 	2	已经初始化过一次
	 * 	3	解码库授权失败
	 * 	5	找不到对应型号的库文件
	 * */
	public    int  init(Boolean enable_1d, Boolean enable_2d)
	{
		return DecodeEngine_internal.getInstance().init(enable_1d,enable_2d);
	}
	
	// 供预览解码
	public    String  decode(byte[] JpegYUVBuf, int Width, int Height)
	{
		return DecodeEngine_internal.getInstance().decode(JpegYUVBuf, Width, Height);
	}
	
	// 供超分解码
	public    String  decode_laser(byte[] JpegYUVBuf, int Width, int Height)
	{
		return DecodeEngine_internal.getInstance().decode_laser(JpegYUVBuf, Width, Height);
	}
	
	/** 解码引擎退出
	*  @return   无
	*/
	public    void  exit()
	{
		DecodeEngine_internal.getInstance().exit();
	}
	
	/** 获取码类型
	* @return   码制
	*/
	public static int getCodeType()
	{
		return DecodeEngine_internal.getCodeType();
	}
}
