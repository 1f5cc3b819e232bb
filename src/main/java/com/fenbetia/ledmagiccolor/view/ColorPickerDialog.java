/*
 * Shows a ColorPicker inside an AlertDialog and streams colors to the device while the user drags:
 * each colorChanged callback builds a fresh RGB packet through ColorPackManager and passes it to
 * RGBControlActivity.sendPack. The OK button reports the picker's current color to the listener
 * given at construction, and Cancel dismisses. Packets go out on every change, not only on OK, so
 * cancelling sends nothing that would undo what the device already received.
 */
package com.fenbetia.ledmagiccolor.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fenbetia.ledmagiccolor.util.GlobalConsts;
import com.fenbetia.ledmagiccolor.util.pack.ColorPackManager;
import com.fenbetia.ledmagiccolor.util.pack.RGBColorPack;

public class ColorPickerDialog extends AlertDialog {
    
    public interface OnColorSelectedListener {
        public void onColorSelected(int color);
    }

    private ColorPicker colorPickerView;
    private final OnColorSelectedListener onColorSelectedListener;

	/**
	 * currentColor seeds the picker before the dialog is shown; listener must be non-null, because
	 * the OK branch calls it without a check.
	 */
	public ColorPickerDialog(Context context, int currentColor,
			OnColorSelectedListener listener) {
		super(context);
		this.onColorSelectedListener = listener;

		RelativeLayout layout = new RelativeLayout(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);

		colorPickerView = new ColorPicker(context);
		colorPickerView.setColor(currentColor);
		layout.addView(colorPickerView, params);

		// onClickListener is a field initializer, which Java runs after super(context) returns and
		// before the rest of this body, so it is already set here.
		setButton(AlertDialog.BUTTON_POSITIVE,
				context.getString(android.R.string.ok),
				onClickListener);
		setButton(AlertDialog.BUTTON_NEGATIVE,
				context.getString(android.R.string.cancel),
				onClickListener);
		setView(layout);
		
		colorPickerView.setColorChangedListener(new ColorPicker.onColorChangedListener() {
			@Override
			public void colorChanged(int r, int g, int b) {			
				// 发送数据供设备改变颜色
				sendColorPickerToLedDevice(r, g, b);
			}
		});
	}
    
    private DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case AlertDialog.BUTTON_POSITIVE:
                    // Reads the picker at click time rather than caching values from the
                    // colorChanged callback.
                    int color = colorPickerView.getColor();
                    onColorSelectedListener.onColorSelected(color);
                    break;
                case AlertDialog.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        }
    };
    
    // 发送数据包
 	private void sendColorPickerToLedDevice(int r, int g, int b){
 		byte[] buff = preColorPickerPack(r, g, b);
 		RGBControlActivity.sendPack(buff);
 	}
 	/**
 	 * A new RGBColorPack is created on every call, so successive sends never share a buffer.
 	 */
 	private byte[] preColorPickerPack(int r, int g, int b) {
 		// 发送RGB颜色
 		RGBColorPack rgbColorPack = (RGBColorPack) ColorPackManager
 				.createColorPack(GlobalConsts.RGB_MOD);
 		// The RGB category yields RGBColorPack, and the cast above relies on that. 0xC9 and 0xFF
 		// frame the five-byte packet.
 		rgbColorPack.setPackHead((byte) GlobalConsts.PACK_RGB_HEAD);  //包头
 		rgbColorPack.setPackEndTag((byte) GlobalConsts.PACK_END_TAG); //包尾
 		rgbColorPack.setRGBColor(r,g,b); // 设置RGB颜色
 		
 		return rgbColorPack.getRGBColorPack();
 	}
}
