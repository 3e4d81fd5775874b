/*
 * Defines integer event codes and turns them into readable names for logging. Each device family
 * has a base, mostly 256 apart (magnetic card 256, printer 512, up to FeliCa 2560), and each event
 * is its base plus a small index. getDescription maps a known code back to its constant's name and
 * anything else to hex. Some bases are private, so only the derived codes are visible to callers
 * for those families.
 */
package com.landicorp.android.eptapi.listener;

/**
 * 事件码
 */
public class EventCode
{
	/**
	 * 描述事件的字符串
	 */
	public static String getDescription(int event)
	{
		// Every case label is a compile-time constant declared below, so two constants with equal
		// values would not compile. Codes without a case fall to the default:
		// EVENT_DOCKER_ON_RESULT (4096+1=4097) comes back as "0x1001" and EVENT_RFCARD_ON_IOCTL
		// (768+7=775) as "0x307".
		switch (event)
		{
			// Case order is free because every label is distinct. The list need not follow the
			// declaration order below.
			case EVENT_SCANNER_ON_SCAN             	: return "EVENT_SCANNER_ON_SCAN";
			case EVENT_PRINTER_RESULT				: return "EVENT_PRINTER_RESULT"; 
			case EVENT_MAG_CARD_ON_SEARCH			: return "EVENT_MAG_CARD_ON_SEARCH"; 
			case EVENT_MAG_AUTH_ON_SEARCH			: return "EVENT_MAG_AUTH_ON_SEARCH"; 
			case EVENT_IDCARD_ON_READ_APPENDMSG     : return "EVENT_IDCARD_ON_READ_APPENDMSG";
			case EVENT_IDCARD_ON_READ_FIXMSG		: return "EVENT_IDCARD_ON_READ_FIXMSG";
			case EVENT_IDCARD_ON_READ_MANAGEMSG	    : return "EVENT_IDCARD_ON_READ_MANAGEMSG";
			case EVENT_IDCARD_ON_POLLCARD          	: return "EVENT_IDCARD_ON_POLLCARD";
			case EVENT_IDCARD_ON_SELECTCARD         : return "EVENT_IDCARD_ON_SELECTCARD";
			case EVENT_SIGNPANEL_ON_SIGN			: return "EVENT_SIGNPANEL_ON_SIGN"; 
			case EVENT_EMV_MESSAGE_EVENT			: return "EVENT_EMV_MESSAGE_EVENT";
			case EVENT_EMV_PROCESS_ON_RESPONSE		: return "EVENT_EMV_PROCESS_ON_RESPONSE";
			case EVENT_EMV_ON_RESPONSE				: return "EVENT_EMV_ON_RESPONSE"; 
			case EVENT_FELICA_POLL					: return "EVENT_FELICA_POLL"; 
			case EVENT_FELICA_ACTIVATE				: return "EVENT_FELICA_ACTIVATE"; 
			case EVENT_FELICA_COMMAND				: return "EVENT_FELICA_COMMAND"; 
			case EVENT_NFCRFREADER_ON_POLLCARD     	: return "EVENT_NFCRFREADER_ON_POLLCARD";
			case EVENT_RFCARD_ON_SEARCH			    : return "EVENT_RFCARD_ON_SEARCH";
			case EVENT_RFCARD_ON_SEARCH_EX          : return "EVENT_RFCARD_ON_SEARCH_EX";
			case EVENT_RFCARD_ON_ACTIVE			    : return "EVENT_RFCARD_ON_ACTIVE";
			case EVENT_RFCARD_CPU_ON_POWERUP	    : return "EVENT_RFCARD_CPU_ON_POWERUP"; 
			case EVENT_RFCARD_CPU_ON_EXCHANGE	    : return "EVENT_RFCARD_CPU_ON_EXCHANGE"; 
			case EVENT_INSERT_CARD_ON_SEARCH		: return "EVENT_INSERT_CARD_ON_SEARCH"; 
			case EVENT_INSERT_CARD_CPU_ON_EXCHANGE	: return "EVENT_INSERT_CARD_CPU_ON_EXCHANGE"; 
			case EVENT_INSERT_CARD_ON_POWERUP		: return "EVENT_INSERT_CARD_ON_POWERUP";
			case EVENT_DOCKER_ETH_SET_INFO 				: return "EVENT_DOCKER_ETH_SET_INFO";
			case EVENT_DOCKER_ETH_GET_INFO 				: return "EVENT_DOCKER_ETH_GET_INFO";
			// 2848+1=2849, the id that OnPairResultListener returns from getEventId.
			case EVENT_DOCKER_PAIR                   : return "EVENT_DOCKER_PAIR";
			// Integer.toHexString treats the value as unsigned, uses lowercase and adds no
			// padding, so -1 gives "0xffffffff".
			default									: return "0x"+Integer.toHexString(event);
		}
	}

/** Dock 设备 **/
    public static final int EVENT_DOCKER_OFF                     		= 4096;
    /**
     * The pair and Ethernet events derive from these two bases, not from EVENT_DOCKER_OFF. The
     * Ethernet codes (2817, 2818) stay below 2848, so the two dock ranges do not overlap.
     */
    public static final int EVENT_DOCKER_OFFSET                     		= 2848;
	public static final int EVENT_DOCKER_ETH_OFFSET                 = 2816;

/** NFCRFreader 设备                                                                            **/
	private static final int EVENT_NFCRFREADER_OFF                		= 2048;
/** 签名板 设备                                                                                 **/
	public static final int EVENT_SIGNPANEL_OFF                  		= 2304;
/** Emv                                                                                           **/
	private static final int EVENT_EMV_OFF                        		= 1536;
	
/** FeliCa                                                                                       **/
	public static final int EVENT_FELICA_OFF                     		= 2560;

/** 身份证读卡器                                                                                  **/
	private static final int EVENT_IDCARD_OFF                   		= 1792;

/** 扫描仪设备                                                                                      **/
	private static final int EVENT_SCANNER_OFF                   		= 1280;

/** 磁卡 设备                                                                                     **/
	private static final int EVENT_MAG_CARD_OFF                  		= 256;

/** 接触式 Cpu 卡设备                                                                              **/
	private static final int EVENT_INSERT_CARD_OFF               		= 1024;

/** PICC 卡设备                                                                                   **/
	private static final int EVENT_RFCARD_OFF                    		= 768;

/** 打印机                                                                                       **/
	private static final int EVENT_PRINTER_OFF                   		= 512;

	/**
	 * This is the only code built on EVENT_DOCKER_OFF, giving 4097. It has no case in
	 * getDescription.
	 */
	public static final int EVENT_DOCKER_ON_RESULT               	    = EVENT_DOCKER_OFF            		+ 1;
	public static final int EVENT_SCANNER_ON_SCAN                	    = EVENT_SCANNER_OFF           		+ 1;
	public static final int EVENT_PRINTER_RESULT                	    = EVENT_PRINTER_OFF           		+ 1;
	public static final int EVENT_MAG_CARD_ON_SEARCH             		= EVENT_MAG_CARD_OFF          		+ 1;
	/**
	 * Both magnetic card events share base 256, giving 257 and 258.
	 */
	public static final int EVENT_MAG_AUTH_ON_SEARCH             		= EVENT_MAG_CARD_OFF          		+ 2;
	/**
	 * The five ID card events run 1793 to 1797 in this order. The switch above lists them in a
	 * different order.
	 */
	public static final int EVENT_IDCARD_ON_POLLCARD                	= EVENT_IDCARD_OFF            		+ 1;
	public static final int EVENT_IDCARD_ON_SELECTCARD              	= EVENT_IDCARD_OFF            		+ 2;
	public static final int EVENT_IDCARD_ON_READ_FIXMSG             	= EVENT_IDCARD_OFF            		+ 3;
	public static final int EVENT_IDCARD_ON_READ_APPENDMSG          	= EVENT_IDCARD_OFF            		+ 4;
	public static final int EVENT_IDCARD_ON_READ_MANAGEMSG       		= EVENT_IDCARD_OFF            		+ 5;
	/**
	 * The EMV events are 1537, 1538 and 1539.
	 */
	public static final int EVENT_EMV_ON_RESPONSE                		= EVENT_EMV_OFF               		+ 1;
	public static final int EVENT_EMV_PROCESS_ON_RESPONSE        		= EVENT_EMV_OFF               		+ 2;
	public static final int EVENT_EMV_MESSAGE_EVENT              		= EVENT_EMV_OFF               		+ 3;
	public static final int EVENT_NFCRFREADER_ON_POLLCARD				= EVENT_NFCRFREADER_OFF       		+ 1;
	public static final int EVENT_RFCARD_ON_SEARCH               		= EVENT_RFCARD_OFF            		+ 1;
	public static final int EVENT_RFCARD_ON_ACTIVE               		= EVENT_RFCARD_OFF            		+ 2;
	/**
	 * Indices are not in declaration order: power-up is 772, while exchange on the next line is
	 * 771.
	 */
	public static final int EVENT_RFCARD_CPU_ON_POWERUP          		= EVENT_RFCARD_OFF            		+ 4;
	public static final int EVENT_RFCARD_CPU_ON_EXCHANGE         		= EVENT_RFCARD_OFF            		+ 3;
	/**
	 * Search-ex is 773 and ioctl is 775. No constant here uses index 6.
	 */
	public static final int EVENT_RFCARD_ON_SEARCH_EX                   = EVENT_RFCARD_OFF                    + 5;
	public static final int EVENT_RFCARD_ON_IOCTL                       = EVENT_RFCARD_OFF                    + 7;
	/**
	 * The contact card events are 1025, 1026 and 1027.
	 */
	public static final int EVENT_INSERT_CARD_ON_SEARCH          		= EVENT_INSERT_CARD_OFF       		+ 1;
	public static final int EVENT_INSERT_CARD_CPU_ON_EXCHANGE    		= EVENT_INSERT_CARD_OFF       		+ 2;
	public static final int EVENT_INSERT_CARD_ON_POWERUP         		= EVENT_INSERT_CARD_OFF       		+ 3;
	public static final int EVENT_SIGNPANEL_ON_SIGN              		= EVENT_SIGNPANEL_OFF         		+ 1;
	/**
	 * The FeliCa events are 2561 to 2563.
	 */
	public static final int EVENT_FELICA_POLL                    		= EVENT_FELICA_OFF            		+ 1;
	public static final int EVENT_FELICA_ACTIVATE                		= EVENT_FELICA_OFF            		+ 2;
	public static final int EVENT_FELICA_COMMAND                 		= EVENT_FELICA_OFF            		+ 3;
	public static final int EVENT_DOCKER_PAIR                     		= EVENT_DOCKER_OFFSET                 + 1;
	/**
	 * Set-info is 2817 and get-info is 2818, both inside the 2816 block that the pair base shares
	 * 32 higher.
	 */
	public static final int EVENT_DOCKER_ETH_SET_INFO                 = EVENT_DOCKER_ETH_OFFSET    + 1;
	public static final int EVENT_DOCKER_ETH_GET_INFO                 = EVENT_DOCKER_ETH_OFFSET    + 2;
}
