/*
 * Shows a form section heading with an optional subtitle, inflating its layout into itself at
 * construction so that setText can fill both text views; the subtitle is hidden when empty and
 * shown again otherwise.
 */
package com.allefen.view_commons.view.widget.inscription;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.view_commons.R;

public class HeaderView extends FrameLayout {

    private TextView header;
    private TextView subtitle;

    public HeaderView(@NonNull Context context) {
        super(context);
        init();
    }

    public HeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.vc_field_header, this, true);
        header = v.findViewById(R.id.textHeader);
        subtitle = v.findViewById(R.id.textSubHeader);
    }

    /**
     * Despite its name, htmlText is set as plain text; the subtitle is hidden for null or empty
     * input and made visible again when text arrives.
     */
    public void setText(String htmlText, String subTitleText) {
        header.setText(htmlText);
        if(StringUtils.isEmpty(subTitleText)) {
            subtitle.setVisibility(GONE);
        } else {
            subtitle.setVisibility(VISIBLE);
            subtitle.setText(subTitleText);
        }
    }
}
