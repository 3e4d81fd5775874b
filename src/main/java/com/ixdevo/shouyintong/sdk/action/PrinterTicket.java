/*
 * Request and empty response for "print_ticket"; the request holds a PrinterContent, and
 * getContent returns that object's getContent string.
 */
package com.ixdevo.shouyintong.sdk.action;

import com.ixdevo.shouyintong.sdk.action.base.BaseReq;
import com.ixdevo.shouyintong.sdk.action.base.BaseResp;
import com.ixdevo.shouyintong.sdk.printer.PrinterContent;

/* 打印小票 */
public class PrinterTicket {

	public static class Req extends BaseReq {
		public PrinterContent printerContent;

		@Override
		public String getType() {
			return "print_ticket";
		}

		@Override
		public boolean checkArgs() {
			return printerContent != null;
		}

		/**
		 * Call only after checkArgs passes, since a null printerContent would throw here.
		 */
		public String getContent() {
			return printerContent.getContent();
		}
	}

	public static class Resp extends BaseResp {

	}
}
