/*
 * Lazily creates one instance on the first getInstance call and returns it afterwards.
 */
package com.fenbetia.ledmagiccolor.bll;

public class LEDManagerBiz {

    static LEDManagerBiz biz;
    public static LEDManagerBiz getInstance(){
        if (biz == null) {
            biz = new LEDManagerBiz();
        }
        return biz;
    }
}
