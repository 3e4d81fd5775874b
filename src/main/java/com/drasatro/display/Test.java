/*
 * Creates an ActiveX component, starts it on COM9 with a listener that prints a labelled message
 * for codes 48 to 52 and ignores all other codes, then stops it after sleeping one hour.
 */
package com.drasatro.display;

import com.jacob.com.ComFailException;

public class Test {

	public static void main(String[] args) {
		
		MXActiveXComponent activeXComponent = null;
		
		try {
			activeXComponent = MXActiveXComponent.createInstance("CommMonitorX.CCommMonitorX");
		} catch (ComFailException e) {
			e.printStackTrace();
		}

		activeXComponent.start(new MXDisplayEvents(new MXDisplayListener() {
			
			@Override
			public void onListen(byte code, String message) {
				switch (code) {
				case 48:
					System.out.println("关闭：" + message);
					break;

				case 49:
					System.out.println("单价：" + message);
					break;
					
				case 50:
					System.out.println("总计：" + message);
					break;
					
				case 51:
					System.out.println("收款：" + message);
					break;
					
				case 52:
					System.out.println("找零：" + message);
					break;
					
				default:
					break;
				}
			}
		}), "COM9");

		try {
			// 1000 ms × 60 × 60 is one hour.
			Thread.sleep(1000L * 60 * 60);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		activeXComponent.stop();
	}

}
