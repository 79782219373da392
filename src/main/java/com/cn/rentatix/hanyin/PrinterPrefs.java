/*
 * Stores the chosen printer's address, name, connection type and print flag in the private
 * SharedPreferences file named supervision. Every write uses commit, which writes synchronously
 * and blocks the calling thread until the write finishes.
 */
package com.cn.rentatix.hanyin;

import android.content.Context;

public class PrinterPrefs {
    public static void saveAddress(Context context, String address){
        // Passing null removes the key, so a later getAddress returns the empty default.
        context.getSharedPreferences("supervision", Context.MODE_PRIVATE).edit().putString("hanyin_printer_address", address).commit();
    }
    public static String getAddress(Context context){
        // Returns an empty string when nothing was saved, so callers can test isEmpty instead of
        // null.
        return context.getSharedPreferences("supervision", Context.MODE_PRIVATE).getString("hanyin_printer_address","");
    }
    public static void saveName(Context context, String name){
        context.getSharedPreferences("supervision", Context.MODE_PRIVATE).edit().putString("hanyin_printer_name", name).commit();
    }
    public static String getName(Context context){
        return context.getSharedPreferences("supervision", Context.MODE_PRIVATE).getString("hanyin_printer_name","");
    }

	public static void saveConnectType(Context context, int type){
		context.getSharedPreferences("supervision", Context.MODE_PRIVATE).edit().putInt("hanyin_connect_type", type).commit();
	}

	public static int getConnectType(Context context){
		// Returns 0 when no type has been saved.
		return context.getSharedPreferences("supervision", Context.MODE_PRIVATE).getInt("hanyin_connect_type", 0);
	}

	/** Printer-choice flag, reset to 0 when the user changes the printer. */
	public static void savePrintFlag(Context context, int flag){
		context.getSharedPreferences("supervision", Context.MODE_PRIVATE).edit().putInt("hanyin_print_flag", flag).commit();
	}
}
