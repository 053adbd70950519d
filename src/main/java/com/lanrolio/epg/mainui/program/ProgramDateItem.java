/*
 * One guide day: full and short weekday labels plus its yyyyMMdd date.
 */
package com.lanrolio.epg.mainui.program;

public class ProgramDateItem {

	public String mWeek;
	public String mShortWeek;
	public String mProgramDate;
	
}
