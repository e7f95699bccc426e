/*
 * Compound button made of two text views, a number on top and a label below, whose checked state
 * swaps their background and colours. Its content is inflated from a layout, and both texts and
 * the checked flag may be preset from XML attributes.
 */
package com.ixsatix.module.tools.base.photo.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatix.module.tools.base.R;

public class SharpnessBtn extends LinearLayout {

    TextView topTextView;
    TextView bottomTextView;
    boolean checked;

    public SharpnessBtn(Context context) {
        super(context);
        init(context, null);
    }

    public SharpnessBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SharpnessBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){
        // Inflated without a parent and then added as the single child of this LinearLayout.
        View v = LayoutInflater.from(context).inflate(R.layout.item_sharpness,null);
        topTextView = v.findViewById(R.id.tv_num);
        bottomTextView = v.findViewById(R.id.tv_text);
        addView(v);

        if(attrs == null || attrs == null){
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SharpnessBtn, 0, 0);
        String topText = a.getString(R.styleable.SharpnessBtn_topText);
        if(!TextUtils.isEmpty(topText)){
            topTextView.setText(topText);
        }
        String bottomText = a.getString(R.styleable.SharpnessBtn_bottomText);
        if(!TextUtils.isEmpty(bottomText)){
            bottomTextView.setText(bottomText);
        }
        // Because checked starts false, an XML value of false hits the early return in setChecked,
        // and the inflated layout's own styling stays.
        boolean checked = a.getBoolean(R.styleable.SharpnessBtn_checked, false);
        setChecked(checked);
        a.recycle();
    }

    /**
     * VideoSavePreviewLayout matches this text against its current sharpness label and stores it
     * as the chosen label.
     */
    public String getBottomText(){
        return bottomTextView.getText().toString();
    }

    public void setChecked(boolean checked){
        if(checked == this.checked){
            return;
        }
        this.checked = checked;
        // Checked gives a white rounded top with dark text and a white label; unchecked gives a
        // white-bordered top with white text and a grey label.
        if(checked){
            topTextView.setBackgroundResource(R.drawable.bg_rounded_corners_white);
            topTextView.setTextColor(getResources().getColor(R.color.black_292929));

            bottomTextView.setTextColor(getResources().getColor(R.color.white));
        }else{
            topTextView.setBackgroundResource(R.drawable.btn_white_border);
            topTextView.setTextColor(getResources().getColor(R.color.white));

            bottomTextView.setTextColor(getResources().getColor(R.color.black_999999));
        }
    }
}
