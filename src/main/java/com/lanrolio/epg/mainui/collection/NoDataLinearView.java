/*
 * Shows an empty-state block made of an icon followed by a line of text, with both children built
 * in code when the view is constructed. The caller sets the orientation along with the icon and
 * text resources, which the two setters look up in the view's context resources.
 */
package com.lanrolio.epg.mainui.collection;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianshijia.uicompat.scale.ScaleCalculator;
import com.dianshijia.uicompat.scale.ScaleLinearLayout;
import com.lanrolio.epg.R;

public class NoDataLinearView extends ScaleLinearLayout {

    private ImageView mImageIcon;
    private TextView mTextDes;

    public NoDataLinearView(Context context) {
        super(context);
        initUI();
    }

    public NoDataLinearView(Context context, AttributeSet attrs){
        super(context, attrs);
        initUI();
    }

    private void initUI(){

        mImageIcon = new ImageView(getContext());

        // The icon's 241 by 243 base size is converted to screen pixels before the params are
        // built.
        int width = ScaleCalculator.getInstance().scaleWidth(241);
        int height = ScaleCalculator.getInstance().scaleWidth(243);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.gravity = Gravity.CENTER;
        mImageIcon.setLayoutParams(params);

        mTextDes = new TextView(getContext());
        // The scaled size is applied as raw pixels, so it is not multiplied again by the display's
        // text density.
        mTextDes.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleCalculator.getInstance().scaleTextSize(40.0f));
        mTextDes.setTextColor(getContext().getResources().getColor(R.color.white_50));
        mTextDes.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER;
        mTextDes.setLayoutParams(textParams);

        // The icon is added first, so it comes before the text in whichever orientation the caller
        // sets.
        addView(mImageIcon);
        addView(mTextDes);
    }

    @Override
    protected void onFinishInflate () {
        super.onFinishInflate();
    }

    public void setImageIcon(int resId){
        // resId must name a drawable; an unknown id makes the Resources lookup throw
        // Resources.NotFoundException.
        mImageIcon.setImageDrawable(this.getContext().getResources().getDrawable(resId));
    }

    public void setStringText(int resId){
        // resId must name a string resource, which replaces any earlier text.
        mTextDes.setText(this.getContext().getResources().getString(resId));
    }


}
