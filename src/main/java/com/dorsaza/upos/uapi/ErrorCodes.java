/*
 * Holds int codes as public static final fields and nothing else, with no methods and no mapping
 * from a code to text. Nearly every field equals the negative of the number in its name, so
 * ERR_3005 is -3005. ERR_0, ERR_0_B and ERR_0_C are all 0, and ERR_POS1 and ERR_POS2 are the only
 * positive values. Fields are grouped by thousands but not sorted: the 7000 run is split around
 * the 3017 and 8000 entries, so search by name rather than by position.
 */
package com.dorsaza.upos.uapi;

/**
 * Every field is a compile-time constant, so javac copies its value into each class that reads it;
 * a changed number here only reaches those classes once they are rebuilt too.
 */
public class ErrorCodes {
	
	/**
	 * Values here run from -1007 to -1011; the -1000 to -1006 members of this thousand sit at the
	 * end of the class.
	 */
	public static final int ERR_1007 = -1007;
	public static final int ERR_1008 = -1008;
	public static final int ERR_1009 = -1009;
	public static final int ERR_1010 = -1010;
	public static final int ERR_1011 = -1011;
	/**
	 * Several groups close with an x999 member (-1999, -2999, -3999 and so on), set apart from the
	 * consecutive run before it.
	 */
	public static final int ERR_1999 = -1999;
	
	public static final int ERR_2000 = -2000;
	public static final int ERR_2001 = -2001;
	public static final int ERR_2999 = -2999;
	
	public static final int ERR_3000 = -3000;
	public static final int ERR_3001 = -3001;
	public static final int ERR_3002 = -3002;
	public static final int ERR_3003 = -3003;
	public static final int ERR_3004 = -3004;
	public static final int ERR_3005 = -3005;
	public static final int ERR_3006 = -3006;
	public static final int ERR_3007 = -3007;
	public static final int ERR_3008 = -3008;
	public static final int ERR_3009 = -3009;
	public static final int ERR_3010 = -3010;
	public static final int ERR_3011 = -3011;
	public static final int ERR_3012 = -3012;
	public static final int ERR_3013 = -3013;
	public static final int ERR_3014 = -3014;
	public static final int ERR_3015 = -3015;
	public static final int ERR_3016 = -3016;
	/**
	 * ERR_0 is 0 and shares that value with ERR_0_B and ERR_0_C, so a comparison against any one
	 * of them also matches the other two.
	 */
	public static final int ERR_0 = 0;
	public static final int ERR_5000 = -5000;
	public static final int ERR_5001 = -5001;
	public static final int ERR_5999 = -5999;
	public static final int ERR_6000 = -6000;
	public static final int ERR_6001 = -6001;
	public static final int ERR_6002 = -6002;
	public static final int ERR_6999 = -6999;
	/**
	 * The 7000 run continues at ERR_7019 after the 8000 block and ends with ERR_7999.
	 */
	public static final int ERR_7000 = -7000;
	public static final int ERR_7001 = -7001;
	public static final int ERR_7002 = -7002;
	public static final int ERR_7003 = -7003;
	public static final int ERR_7004 = -7004;
	public static final int ERR_7005 = -7005;
	public static final int ERR_7006 = -7006;
	public static final int ERR_7007 = -7007;
	public static final int ERR_7008 = -7008;
	public static final int ERR_7009 = -7009;
	public static final int ERR_7010 = -7010;
	public static final int ERR_7011 = -7011;
	public static final int ERR_7012 = -7012;
	public static final int ERR_7013 = -7013;
	public static final int ERR_7014 = -7014;
	public static final int ERR_7015 = -7015;
	public static final int ERR_7016 = -7016;
	public static final int ERR_7017 = -7017;
	public static final int ERR_7018 = -7018;
	/**
	 * ERR_3017 to ERR_3019 continue the 3000 run that stopped at ERR_3016, and ERR_3999 closes it.
	 */
	public static final int ERR_3017 = -3017;
	public static final int ERR_3018 = -3018;
	public static final int ERR_3019 = -3019;
	public static final int ERR_3999 = -3999;
	
	public static final int ERR_4000 = -4000;
	public static final int ERR_4001 = -4001;
	public static final int ERR_4002 = -4002;
	public static final int ERR_4003 = -4003;
	public static final int ERR_4004 = -4004;
	public static final int ERR_4005 = -4005;
	public static final int ERR_4006 = -4006;
	public static final int ERR_4007 = -4007;
	public static final int ERR_4008 = -4008;
	public static final int ERR_4009 = -4009;
	public static final int ERR_4010 = -4010;
	public static final int ERR_4011 = -4011;
	public static final int ERR_4012 = -4012;
	public static final int ERR_4013 = -4013;
	public static final int ERR_4014 = -4014;
	public static final int ERR_4015 = -4015;
	public static final int ERR_4016 = -4016;
	public static final int ERR_4017 = -4017;
	public static final int ERR_4018 = -4018;
	public static final int ERR_4019 = -4019;
	public static final int ERR_4020 = -4020;
	public static final int ERR_4999 = -4999;
	
	
	/**
	 * ERR_1 is -1, a single-digit value beside the four-digit codes; ERR_2, ERR_3 and ERR_4 follow
	 * the same pattern further down.
	 */
	public static final int ERR_1 = -1;
	
	
	/**
	 * The 8000 run stops at ERR_8025 here and is closed by ERR_8999 after the 10000 block.
	 */
	public static final int ERR_8000 = -8000;
	public static final int ERR_8001 = -8001;
	public static final int ERR_8002 = -8002;
	public static final int ERR_8003 = -8003;
	public static final int ERR_8004 = -8004;
	public static final int ERR_8005 = -8005;
	public static final int ERR_8006 = -8006;
	public static final int ERR_8007 = -8007;
	public static final int ERR_8008 = -8008;
	public static final int ERR_8009 = -8009;
	public static final int ERR_8010 = -8010;
	public static final int ERR_8011 = -8011;
	public static final int ERR_8012 = -8012;
	public static final int ERR_8013 = -8013;
	public static final int ERR_8014 = -8014;
	public static final int ERR_8015 = -8015;
	public static final int ERR_8016 = -8016;
	public static final int ERR_8017 = -8017;
	public static final int ERR_8018 = -8018;
	public static final int ERR_8019 = -8019;
	public static final int ERR_8020 = -8020;
	public static final int ERR_8021 = -8021;
	public static final int ERR_8022 = -8022;
	public static final int ERR_8023 = -8023;
	public static final int ERR_8024 = -8024;
	public static final int ERR_8025 = -8025;
	
	public static final int ERR_7019 = -7019;
	public static final int ERR_7020 = -7020;
	public static final int ERR_7021 = -7021;
	
	public static final int ERR_7022 = -7022;
	public static final int ERR_7023 = -7023;
	
	public static final int ERR_7024 = -7024;
	public static final int ERR_7025 = -7025;
	public static final int ERR_7026 = -7026;
	public static final int ERR_7027 = -7027;
	public static final int ERR_7028 = -7028;
	public static final int ERR_7029 = -7029;
	public static final int ERR_7030 = -7030;
	public static final int ERR_7031 = -7031;
	public static final int ERR_7032 = -7032;
	public static final int ERR_7033 = -7033;
	public static final int ERR_7034 = -7034;
	public static final int ERR_7035 = -7035;
	public static final int ERR_7036 = -7036;
	public static final int ERR_7037 = -7037;
	public static final int ERR_7038 = -7038;
	public static final int ERR_7039 = -7039;
	public static final int ERR_7040 = -7040;
	public static final int ERR_7041 = -7041;
	public static final int ERR_7042 = -7042;
	public static final int ERR_7043 = -7043;
	public static final int ERR_7999 = -7999;
	
	public static final int ERR_2 = -2;
	
	/**
	 * The 10200 run picks up at -10206; -10200 to -10205 are declared after the 10100 block.
	 */
	public static final int ERR_10206 = -10206;
	public static final int ERR_10207 = -10207;
	public static final int ERR_10208 = -10208;
	public static final int ERR_10209 = -10209;
	public static final int ERR_10210 = -10210;
	public static final int ERR_10211 = -10211;
	public static final int ERR_10299 = -10299;
	public static final int ERR_10300 = -10300;
	public static final int ERR_10301 = -10301;
	public static final int ERR_10302 = -10302;
	public static final int ERR_10303 = -10303;
	public static final int ERR_10304 = -10304;
	public static final int ERR_10305 = -10305;
	public static final int ERR_10306 = -10306;
	public static final int ERR_10399 = -10399;
	public static final int ERR_10400 = -10400;
	/**
	 * The _B fields repeat the values of ERR_10101 to ERR_10107 and ERR_10199 exactly, e.g.
	 * ERR_10104_B and ERR_10104 are both -10104, so a switch cannot list both names as separate
	 * case labels because the compiler rejects duplicate labels.
	 */
	public static final int ERR_10101_B = -10101;
	public static final int ERR_10102_B = -10102;
	public static final int ERR_10103_B = -10103;
	public static final int ERR_10104_B = -10104;
	public static final int ERR_10105_B = -10105;
	public static final int ERR_10106_B = -10106;
	public static final int ERR_10107_B = -10107;
	public static final int ERR_10199_B = -10199;
	/**
	 * ERR_20000 and ERR_20001 start a run that ERR_20002 and ERR_20999 finish near the end of the
	 * class.
	 */
	public static final int ERR_20000 = -20000;
	public static final int ERR_20001 = -20001;
	public static final int ERR_8999 = -8999;
	
	/**
	 * The 9000 run is contiguous here, -9000 to -9007, plus ERR_9999.
	 */
	public static final int ERR_9000 = -9000;
	public static final int ERR_9001 = -9001;
	public static final int ERR_9002 = -9002;
	public static final int ERR_9003 = -9003;
	public static final int ERR_9004 = -9004;
	public static final int ERR_9005 = -9005;
	public static final int ERR_9006 = -9006;
	public static final int ERR_9007 = -9007;
	public static final int ERR_9999 = -9999;
	
	
	/**
	 * ERR_10100 to ERR_10107 and ERR_10199 hold the same values as the _B fields above.
	 */
	public static final int ERR_10000 = -10000;
	public static final int ERR_10100 = -10100;
	public static final int ERR_10101 = -10101;
	public static final int ERR_10102 = -10102;
	public static final int ERR_10103 = -10103;
	public static final int ERR_10104 = -10104;
	public static final int ERR_10105 = -10105;
	public static final int ERR_10106 = -10106;
	public static final int ERR_10107 = -10107;
	public static final int ERR_10199 = -10199;
	public static final int ERR_10200 = -10200;
	public static final int ERR_10201 = -10201;
	public static final int ERR_10202 = -10202;
	public static final int ERR_10203 = -10203;
	public static final int ERR_10204 = -10204;
	public static final int ERR_10205 = -10205;
	public static final int ERR_3 = -3;
	public static final int ERR_20002 = -20002;
	public static final int ERR_20999 = -20999;
	public static final int ERR_4 = -4;
	/**
	 * ERR_0_B is another 0, equal to ERR_0 and ERR_0_C.
	 */
	public static final int ERR_0_B = 0;
	/**
	 * ERR_POS1 and ERR_POS2 are 1 and 2, so a test such as code < 0 treats them like 0 rather than
	 * like the negative codes.
	 */
	public static final int ERR_POS1 = 1;
	public static final int ERR_POS2 = 2;
	public static final int ERR_0_C = 0;
	/**
	 * ERR_100 to ERR_108 and ERR_199 form the three-digit group, -100 to -108 and -199.
	 */
	public static final int ERR_100 = -100;
	public static final int ERR_101 = -101;
	public static final int ERR_102 = -102;
	public static final int ERR_103 = -103;
	public static final int ERR_104 = -104;
	public static final int ERR_105 = -105;
	public static final int ERR_106 = -106;
	public static final int ERR_107 = -107;
	public static final int ERR_108 = -108;
	public static final int ERR_199 = -199;
	/**
	 * ERR_1000 to ERR_1006 finish the 1000 run begun by ERR_1007 at the top of the class.
	 */
	public static final int ERR_1000 = -1000;
	public static final int ERR_1001 = -1001;
	public static final int ERR_1002 = -1002;
	public static final int ERR_1003 = -1003;
	public static final int ERR_1004 = -1004;
	public static final int ERR_1005 = -1005;
	public static final int ERR_1006 = -1006;


}
