package com.sv.svl.l.appcommon.common;

/**
 * A count-down of 60000 ms at 120 ms intervals gives 500 ticks.
 */
public class Const {
	
	/** Count-down time: milliseconds */
	public static final int COUNT_DOWN_TIME_MAIN = 60000;
	/**Interval: milliseconds */
	public static final int COUNT_DOWN_INTERVAL = 120;
	
	// setting select
	/**settings:weight unit*/
	public enum WEIGHT_UNIT {
		kg,lbs
	};
	/**settings:height unit*/
	public enum HEIGHT_UNIT {
		cm,inch
	};
	/**settings:Gender*/
	public enum GENDER {
		male(0),female(1);

		/**
		 * NO holds the numeric code, male 0 and female 1, and does not depend on declaration
		 * order.
		 */
		public final int NO;
		private GENDER(int iId) {
			NO = iId;
		}
	};
}
