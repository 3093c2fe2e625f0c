/*
 * An image button that carries a HintType chosen by the caller through setHintType. getHintType
 * returns null until a type has been set.
 */
package com.dorlavex.zquizcore;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class HintButton extends ImageButton{
	C.HintType hintType;
	
	public HintButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HintButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HintButton(Context context) {
		super(context);
	}
	
	public void setHintType(C.HintType hintType){
		this.hintType=hintType;
	}
	public C.HintType getHintType(){
		return hintType;
	}

}
