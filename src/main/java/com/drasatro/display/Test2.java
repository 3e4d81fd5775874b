/*
 * Writes the amount "0.01" to the customer display on COM1.
 */
package com.drasatro.display;

public class Test2 {
 
	public static void main(String[] args) {
		try {
			MXCustomerDisplay.writeDataAmount("COM1", "0.01");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
