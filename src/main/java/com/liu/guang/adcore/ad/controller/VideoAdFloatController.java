/*
 * Lazily creates one shared instance using double-checked locking on the class; the context
 * argument is neither stored nor used, and the instance holds no state.
 */
package com.liu.guang.adcore.ad.controller;

import android.content.Context;

@Deprecated
public class VideoAdFloatController {

	private static volatile  VideoAdFloatController sIns = null;

	private VideoAdFloatController(Context context) {
	}
	
	public static VideoAdFloatController getIns(Context context) {
		if(sIns == null) {
			synchronized (VideoAdFloatController.class) {
				if(sIns == null) {
					sIns = new VideoAdFloatController(context);
				}
			}
		}
		return sIns;
	}

	public void showTip(final String pTip) {
		
	}
	
	public void hideTip() {
		
	}
}
