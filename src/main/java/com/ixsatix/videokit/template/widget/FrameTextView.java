/*
 * Editable text box for a template's text module. addProperty applies the module's size, colours,
 * line limit, spacing and font. A text watcher, registered by setTextUpdateListener, forwards each
 * change and rejects the keystroke that makes the text overflow its box. On overflow it shows a
 * toast and turns the outline colour red. onTouchEvent gives the field focus and a cursor only
 * when editing is allowed and the JigsawModelLayout parent is not in fast mode. Both paths share
 * mBoundsColor and ask that parent to redraw the selection outline in it.
 */
package com.ixsatix.videokit.template.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import com.elrolix.handler.wrapper.ToastUtils;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.ResourceUtils;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.module.ttxs.video.template.R;
import com.ixsatix.videokit.template.LottieManager;
import com.ixsatix.videokit.template.entity.ExJigsawEntity;
import com.ixsatix.videokit.template.entity.TextConfigEntity;
import com.ixsatix.videokit.template.entity.ModelType;

/**
 * function   文本模块
 */
public class FrameTextView extends AppCompatEditText implements IFrameItemView {

    /**
     * Gates onTouchEvent: when false, touches are not consumed, and the field never gains focus or
     * shows a cursor.
     */
    private boolean mEditAble = true;
    /**
     * Forwards every change to the listener and removes the character that made the text overflow.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        // Cursor position captured before each edit, so the cursor can be put back after an
        // overflowing character is removed.
        private int tempSelection;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            tempSelection = getSelectionStart();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mTextUpdateListener != null) {
                mTextUpdateListener.onTextChanged(s.toString(), s.length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            int selectionStart = getSelectionStart();
            int selectionEnd = getSelectionEnd();
            // Deletes the character just before the cursor, plus any selection after it. For
            // example, text "abcd" with the cursor at 4 that no longer fits deletes range 3 to 4,
            // leaving "abc". The selectionStart > 0 check keeps the start index from going
            // negative.
            if (beyondBound() && s.length() > 0 && selectionStart > 0) {
                s.delete(selectionStart - 1, selectionEnd);
                // setText moves the cursor, so the position saved in beforeTextChanged is restored
                // right after it.
                setText(s);
                setSelection(tempSelection);
                // 默认次数的字数不能超过
                View view = LayoutInflater.from(getContext()).inflate(R.layout.toast_layout, null);
                int dp58 = DensityUtils.dp2px(getContext(), 58.0F);
                // Cancelling the previous toast keeps quick overflowing keystrokes from stacking
                // toasts. The new one sits at the top centre, 58dp down.
                if (toast != null) {
                    toast.cancel();
                }
                toast = new Toast(getContext());
                toast.setView(view);
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, dp58);
                toast.setDuration(Toast.LENGTH_SHORT);
                ToastUtils.show(toast);
                // Red marks overflow. The else branch returns the colour to blue only once the
                // text fits again, and only if it was red.
                mBoundsColor = mRedColor;
            } else if (!beyondBound() && mBoundsColor == mRedColor) {
                mBoundsColor = mBlueColor;
            }

            // Whatever the outcome, a JigsawModelLayout parent redraws the outline in the current
            // colour. A detached view stops here.
            View parent = (View) getParent();
            if (parent == null) {
                return;
            }

            if (parent instanceof JigsawModelLayout) {
                ((JigsawModelLayout) parent).drawTextSelectArea(mBoundsColor);
            }

        }
    };
    private ExJigsawEntity mData;
    private TextUpdateListener mTextUpdateListener;
    private Toast toast;
    private OnTouchTextListener mOnTouchTextListener;
    /**
     * Outline colour shared by the watcher and onTouchEvent. It starts blue and switches to red on
     * overflow.
     */
    private int mBoundsColor;
    private int mBlueColor;
    private int mRedColor;
    /**
     * Line limit for multi-line input, kept because beyondBound compares getLineCount against it.
     * It stays 0 until addProperty runs.
     */
    private int mMaxLine;

    public FrameTextView(Context context) {
        this(context, null);
    }

    public FrameTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The cursor stays hidden until the first editable touch. Both outline colours are resolved
     * once, here.
     */
    public FrameTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCursorVisible(false);
        mBlueColor = ResourceUtils.getColor(IxsatixApplication.getContext(), R.color.blue_2254F4);
        mBoundsColor = mBlueColor;
        mRedColor = ResourceUtils.getColor(IxsatixApplication.getContext(), R.color.red_ff0b33);
    }

    /**
     * Text size is in raw pixels. All padding, including font padding, is cleared, so the whole
     * view width that beyondBound compares against is available to the text.
     */
    public void addProperty(TextConfigEntity textProperty) {
        // 去除padding
        setPadding(0, 0, 0, 0);
        setIncludeFontPadding(false);

        // 字号
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textProperty.getTextSize());

        setInputType(textProperty.getInputType());
        setMaxLines(textProperty.getMaxLine());
        mMaxLine = textProperty.getMaxLine();
        setRotation(textProperty.getRotation());
        // 颜色
        setTextColor(textProperty.getTextColor());
        // 文字方向
        setTextAlignment(textProperty.getTextAlign());
        // 文字间隙
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setLetterSpacing(textProperty.getTextTackingPx());
        }
        // 字体
        String fontName = textProperty.getFontName();
        String fontStyle = textProperty.getFontStyle();
        // The font changes only when both name and style are given and the lookup returns a
        // typeface. A runtime failure is logged, and the current typeface is kept.
        if (!TextUtils.isEmpty(fontName) && !TextUtils.isEmpty(fontStyle)) {
            try {
                Typeface texTypeFace = LottieManager.getInstance().findTypeFace(fontName, fontStyle);
                if (texTypeFace != null) {
                    setTypeface(texTypeFace);
                }
            } catch (RuntimeException exception) {
                Log.e(getClass().getSimpleName(), "set typeface fail! fontName : " + fontName);
            }
        }

    }
    
    @Override
    public ExJigsawEntity getData() {
        return mData;
    }

    @Override
    public void setData(ExJigsawEntity data) {
        this.mData = data;
    }

    @Override
    public void setEnableGesture(boolean enable) {

    }

    @Override
    public int getModelType() {
        return ModelType.TEXT;
    }

    @Override
    public boolean isEnableGesture() {
        return false;
    }

    @Override
    public boolean isEditAble() {
        return mEditAble;
    }

    @Override
    public void setEditAble(boolean mEditAble) {
        this.mEditAble = mEditAble;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean shouldReturn = false;
        // When not editable, returns false so the touch is left to other views.
        if (mEditAble) {
            if (beyondBound()) {
                mBoundsColor = mRedColor;
            }
            View parent = (View) getParent();
            if (parent != null) {
                boolean isFastMode = false;
                // The outline is drawn first. If the JigsawModelLayout parent reports fast mode,
                // the touch is then declined without focusing the field or showing the cursor.
                if (parent instanceof JigsawModelLayout) {
                    ((JigsawModelLayout) parent).drawTextSelectArea(mBoundsColor);
                    isFastMode = ((JigsawModelLayout) parent).isFastMode();
                }
                if (isFastMode) {
                    shouldReturn = true;
                }
            }
            if (shouldReturn) {
                return false;
            }
            // Editable touch outside fast mode: show the cursor, take focus and notify the
            // listener, then let EditText handle the event as usual.
            setCursorVisible(true);
            setFocusableInTouchMode(true);
            requestFocus();
            if (mOnTouchTextListener != null) {
                mOnTouchTextListener.onTouchText();
            }
            return super.onTouchEvent(event);
        } else {
            return false;
        }
    }

    /**
     * 文字为单行和多行时
     * @return true:增加字符后，文字超过容器返回true
     */
    private boolean beyondBound() {
        // Multi-line mode applies only when the input type equals exactly TEXT plus MULTI_LINE,
        // and then compares the line count with mMaxLine. Any other type measures the whole text
        // on one line against the view width, so 312px of text in a 300px view overflows. A width
        // of 0, as before layout, never counts as overflow.
        float textLength = getPaint().measureText(getText().toString());
        int inputType = getInputType();
        if (inputType == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE)) {
            return getLineCount() > mMaxLine;
        }
        return getWidth() > 0 && (textLength > getWidth());
    }

    public void setTextUpdateListener(TextUpdateListener listener) {
        // The watcher is registered only here, so change callbacks and overflow checks begin with
        // this call.
        addTextChangedListener(mTextWatcher);
        mTextUpdateListener = listener;
    }

    public void setOnTouchTextListener(OnTouchTextListener mOnTouchTextListener) {
        this.mOnTouchTextListener = mOnTouchTextListener;
    }

    public interface TextUpdateListener {
        void onTextChanged(String text, int length);
    }

    public interface OnTouchTextListener {
        void onTouchText();
    }
}
