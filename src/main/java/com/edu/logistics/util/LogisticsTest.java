/*
 * Guesses a courier from the shape of a tracking number and returns its display name, or a prompt
 * to choose by hand when no rule fits. logisticzCom branches first on length (8, 10, 12, 13, 14 or
 * 18), then tests prefixes, letters and digit runs. isNumber does every all-digit check, and QUHAO
 * supplies a code list for one 12-character case.
 */
package com.edu.logistics.util;

import android.annotation.SuppressLint;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogisticsTest {
		
	/**
	 * The sample "100330751013" has 12 digits but none of the 268/368/58/968 or 2008/6/010
	 * prefixes, and "100" is not in QUHAO. It therefore lands in the fourth 12-character branch,
	 * which accepts a leading 1 with digits after it.
	 */
	public static void main(String[] args) {
		String str = "100330751013";
		System.out.println(str.subSequence(0, 3)+""+str.length()); 
		logisticzCom(str);
	}
	
	@SuppressLint("NewApi")
	public static String logisticzCom(String no){
		// no must be non-null; lengths other than the six handled keep the default prompt.
		int len = no.length();
		char[] chs = no.toCharArray();
		String result = "请手工选择快递公司！";
		if(len==8 && (no.startsWith("1")||no.startsWith("2")) && isNumber(no)){
			result = "德邦物流";
		}else if(len==10){
			// Prefix checks are case-sensitive, so only a lowercase d or v passes; the last nine
			// characters must be digits while the first may be a letter.
			if((no.startsWith("1")||no.startsWith("2")||no.startsWith("6")||no.startsWith("8")||no.startsWith("d")||no.startsWith("v")) && isNumber(no.substring(len-9, len)) && !no.startsWith("LP")){
				result = "圆通快递";
			}
		}else if(len==12){
			// Order matters: a numeric value is tried against each prefix set in turn, and any
			// 12-digit value no earlier rule claims falls through to the last branch.
			if(isNumber(no) && (no.startsWith("268")||no.startsWith("368")||no.startsWith("58")||no.startsWith("968"))){
				result = "申通快递";
			}else if(isNumber(no) && (no.startsWith("2008")||no.startsWith("6")||no.startsWith("010"))){
				result = "中通快递";
			}else if(isNumber(no) && QUHAO.contains(no.substring(0, 3))){
				result = "顺丰快递";
			}else if((no.startsWith("1")||no.startsWith("2")||no.startsWith("6")||no.startsWith("8")||no.startsWith("d")||no.startsWith("v")) && isNumber(no.substring(1, len)) && isNumber(no.substring(len-9, len)) && !no.startsWith("LP")){
				result = "圆通快递";
			}else if(isNumber(no)){
				result = "速尔快递";
			}
		}else if(len==13){
			// Letter, eleven digits, letter.
			if(Character.isLetter(chs[0]) && Character.isLetter(chs[len-1]) && isNumber(no.substring(1, 12))){
				result = "EMS";
			}else if((no.startsWith("0")||no.startsWith("B")||no.startsWith("H")) && !Character.isLetter(chs[len-1])){
				result = "汇通快递";
			}else if(isNumber(no) && (no.startsWith("10")||no.startsWith("12")||no.startsWith("19"))){
				result = "韵达快递";
			}
		}else if(len==14){
			if(isNumber(no)){
				result = "天天快递";
			}
		}else if(len==18){
			if((no.startsWith("1")||no.startsWith("2")||no.startsWith("6")||no.startsWith("8")||no.startsWith("d")||no.startsWith("v")) && isNumber(no.substring(len-9, len)) && !no.startsWith("LP")){
				result = "圆通快递";
			}
		}
		return result;
	}
	
	private static final String QUHAO = "010,711,718,713,714,724,716,719,722,027,"
			+ "715,710,712,717,768,769,757,020,762,752,750,663,668,753,763,754,660,"
			+ "751,662,766,759,758,760,756,021,827,028,028,818,838,836,826,839,833,"
			+ "834,830,833,816,832,817,812,825,835,831,832,813,412,414,421,415,413,"
			+ "418,429,416,419,427,024,410,417,915,917,916,914,929,913,029,910,911,"
			+ "912,898,519,517,518,025,513,512,527,523,510,516,515,514,511,571,572,"
			+ "573,579,578,570,575,576,577,580,543,534,546,530,531,537,634,635,539,"
			+ "633,538,631,536,535,632,533,372,392,391,391,378,379,395,377,375,393,"
			+ "398,370,373,376,374,371,394,396,022,023,591,597,599,593,594,595,598,"
			+ "592,596,731,736,735,734,745,743,738,739,732,737,746,730,744,733,755,"
			+ "556,552,565,566,550,558,558,551,561,554,559,564,555,557,562,553,563,"
			+ "411,532,574,312,317,314,310,318,316,335,311,315,319,313,459,457,451,"
			+ "468,456,467,454,453,452,455,458,875,878,872,692,873,691,871,888,883,"
			+ "874,879,876,877,870,436,431,432,437,434,438,435,433,355,352,356,354,"
			+ "357,359,349,351,350,353,359,997,909,994,902,998,990,996,992,993,901,"
			+ "995,991,999,794,797,796,798,792,791,799,793,790,795,701,776,779,773,"
			+ "778,774,772,772,771,777,774,775,478,472,476,477,471,470,475,473,474,"
			+ "479,943,937,931,938,935,936,951,853,857,851,858,855,854,859,856,852,971";
	
	public static boolean isNumber(String no){
		System.out.println(no);
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(no);
		return isNum.matches();
	}
}
