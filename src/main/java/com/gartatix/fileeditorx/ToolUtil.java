package com.gartatix.fileeditorx;

import java.text.DecimalFormat;

public class ToolUtil
{
	/**
	 * A size in bytes as a short text with at most two decimals, e.g. 1536 gives "1.5KB" and 500
	 * gives "500B".
	 */
	public static String FormatFileSize(long size)
	{
		String[] units = {"B","KB","MB","GB"};
		double s = size;
		int i = 0;
		while(s>=1024&&i<units.length-1){
			s/=1024;
			i++;
		}
		return new DecimalFormat("0.##").format(s)+units[i];
	}
}
