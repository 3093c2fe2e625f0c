/*
 * A button that also records whether it holds the correct answer. Callers set the flag through
 * setCorrectAnswerButton and read it through isCorrectAnswerButton. The flag is false until set.
 */
package com.dorlavex.zquizcore;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

public class AnswerButton extends Button{
	private boolean isCorrectAnswerButton;
	String mText = "";
	

	Paint mTextPaint;

	int mViewWidth;
	int mViewHeight;
	int mTextBaseline;

	
	
	public AnswerButton(Context context) {
		super(context);
		
	}
	public AnswerButton(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}

	public AnswerButton(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	}
	public boolean isCorrectAnswerButton() {
		return isCorrectAnswerButton;
	}
	public void setCorrectAnswerButton(boolean isCorrectAnswerButton) {
		this.isCorrectAnswerButton = isCorrectAnswerButton;
	}
	
	/**
	 * Joins the button's current label and the flag with a space, for example "Paris true".
	 */
	public String toString(){
		return this.getText()+" "+this.isCorrectAnswerButton;
	}
	

}
