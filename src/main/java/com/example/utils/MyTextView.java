/*
 * Text view that picks one of four asset fonts from the Font styleable attribute and applies it
 * when inflated from XML, defaulting to the regular font.
 */
package com.example.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.example.Styleable;

public class MyTextView extends AppCompatTextView {
    private int fontStyle;

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, Styleable.Font, 0, 0);
        try {
            // Unlike the button, an absent attribute gives 2, so p_regular is the default.
            fontStyle = a.getInteger(0, 2);
        } finally {
            a.recycle();
        }
        applyFont();
    }

    /**
     * Uses the same 0 to 3 mapping as the button; other values set a null typeface.
     */
    public void applyFont(){
        Typeface typeface = null;
        if(fontStyle==0){
            typeface= Typeface.createFromAsset(getContext().getAssets(),"fonts/p_bold.ttf");
        }else if (fontStyle==1){
            typeface= Typeface.createFromAsset(getContext().getAssets(),"fonts/p_reg.ttf");
        }else if (fontStyle==2){
            typeface= Typeface.createFromAsset(getContext().getAssets(),"fonts/p_regular.ttf");
        }else if (fontStyle==3){
            typeface= Typeface.createFromAsset(getContext().getAssets(),"fonts/p_semibold.ttf");
        }
        setTypeface(typeface);
    }
}
