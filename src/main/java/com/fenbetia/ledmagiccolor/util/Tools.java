/*
 * Static helpers: a blank-string test, and toast display that reuses one short and one long Toast,
 * setting new text on each call.
 */
package com.fenbetia.ledmagiccolor.util;

import android.content.Context;
import android.widget.Toast;

public class Tools {
	
	static Toast mtoast = null;  
	static Toast longToast = null;
	//判断字符串是否为空
	public static boolean isNull(String str){
		
		// Null, empty, a single space and the literal text null all count as blank; two spaces do
		// not.
		return (str == null || "".equals(str) || " ".equals(str) || "null".equals(str));
	}
	
	//提示语（使用的是Toast）
	public static void showInfo(Context context,String info){
		
		if (mtoast == null) {  
	         mtoast = Toast.makeText(context, info, Toast.LENGTH_SHORT);  
	     } else {  
	         mtoast.setText(info);  
	     } 
		 mtoast.show();
	}
	
	public static void showLongInfo(Context context,String info){
		
		if (longToast == null) {  
			longToast = Toast.makeText(context, info, Toast.LENGTH_LONG);  
	     } else {  
	    	 longToast.setText(info);  
	     } 
	    longToast.show();
	}
}
