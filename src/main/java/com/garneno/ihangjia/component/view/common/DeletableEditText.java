/*
 * Compound text field made of an EditText and a delete icon that clears it, inflated from
 * deletable_edittext into this layout once inflation finishes. The constructor only reads styling
 * attributes into fields; onFinishInflate builds the children and applies those fields, so both
 * children are null until then. The icon shows only while the field has focus and holds text, and
 * both focus changes and text changes update it. Clicking the icon empties the text, which in turn
 * hides the icon through onTextChanged.
 */
package com.garneno.ihangjia.component.view.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garneno.ihangjia.R;
import com.garneno.ihangjia.utils.common.ViewUtils;

public class DeletableEditText extends LinearLayout implements
        View.OnFocusChangeListener, View.OnClickListener, TextWatcher {
    private ImageView mDeleteImageView;
    private EditText mEditText;

    private Drawable deleteIcon;
    /**
     * Left margin for the delete icon in pixels; -1 keeps the margin from the layout.
     */
    private int deleteIconLeftBound;
    /**
     * Text size in pixels; when the attribute is absent it is 16dp converted by ViewUtils, and it
     * is applied with COMPLEX_UNIT_PX to match.
     */
    private float textSize;
    private int textColor;
    private String textHint;
    private String textDefault;

    public DeletableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.DeletableEditText);
        deleteIcon = ta.getDrawable(R.styleable.DeletableEditText_det_a_deleteIcon);
        deleteIconLeftBound = ta.getDimensionPixelSize(R.styleable.DeletableEditText_det_b_deleteIconLeft, -1);
        textSize = ta.getDimension(R.styleable.DeletableEditText_det_c_textSize,
                ViewUtils.dipToPx(getContext(), 16.0F));
        textColor = ta.getColor(R.styleable.DeletableEditText_det_d_textColor, Color.BLACK);
        textHint = ta.getString(R.styleable.DeletableEditText_det_e_hint);
        textDefault = ta.getString(R.styleable.DeletableEditText_det_f_text);
        ta.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Attaches the inflated children to this view; getEditText and getDeleteImageView return
        // null before this runs.
        LayoutInflater.from(getContext()).inflate(R.layout.deletable_edittext,
                this, true);
        mDeleteImageView = ViewUtils.findView(this, R.id.delete_btn);
        mEditText = ViewUtils.findView(this, R.id.edit_text);

        if (deleteIcon != null) {
            mDeleteImageView.setImageDrawable(deleteIcon);
        }
        if (deleteIconLeftBound != -1) {
            // The cast requires the icon's parent in the inflated layout to be a LinearLayout.
            LayoutParams params = (LayoutParams) mDeleteImageView
                    .getLayoutParams();
            params.leftMargin = deleteIconLeftBound;
            mDeleteImageView.setLayoutParams(params);
        }
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mEditText.setTextColor(textColor);
        if (!TextUtils.isEmpty(textHint))
            mEditText.setHint(textHint);
        // The text watcher is added only after this point, so default text does not trigger icon
        // updates; the icon starts hidden below.
        if (!TextUtils.isEmpty(textDefault))
            mEditText.setText(textDefault);

        // Starts INVISIBLE, which keeps its space in the row, unlike the GONE used by
        // onTextChanged.
        mDeleteImageView.setVisibility(INVISIBLE);

        mDeleteImageView.setOnClickListener(this);
        mEditText.setOnFocusChangeListener(this);
        mEditText.addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text changes hide the icon with GONE, which frees its space, while focus changes use
        // INVISIBLE. The row's width can therefore depend on which event hid the icon last.
        if (!TextUtils.isEmpty(s)) {
            if (mEditText.hasFocus()) {
                mDeleteImageView.setVisibility(VISIBLE);
            } else {
                mDeleteImageView.setVisibility(GONE);
            }
        } else {
            mDeleteImageView.setVisibility(GONE);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // Only the inner EditText registers this listener, so the check holds for every call made
        // within this class.
        if (v == mEditText) {
            if (hasFocus) {
                String value = mEditText.getText().toString();
                if (!TextUtils.isEmpty(value)) {
                    mDeleteImageView.setVisibility(VISIBLE);
                } else {
                    mDeleteImageView.setVisibility(INVISIBLE);
                }
            } else {
                mDeleteImageView.setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mDeleteImageView) {
            // Clearing the text fires onTextChanged with empty text, which hides the icon.
            mEditText.setText("");
        }
    }

    public EditText getEditText() {
        return mEditText;
    }

    public ImageView getDeleteImageView() {
        return mDeleteImageView;
    }

}
