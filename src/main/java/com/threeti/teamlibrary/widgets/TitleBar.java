package com.threeti.teamlibrary.widgets;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.threeti.teamlibrary.R;

/**
 * The title bar of a screen (layout include_title): background rl_title, back icon title_left,
 * centred title_text and right text tv_right. Left icon and right text stay hidden until set.
 */
public class TitleBar {

    private final Activity activity;
    private final View rl_title;
    private final ImageView title_left;
    private final TextView title_text;
    private final TextView tv_right;

    public TitleBar(Activity activity) {
        this.activity = activity;
        rl_title = activity.findViewById(R.id.rl_title);
        title_left = (ImageView) activity.findViewById(R.id.title_left);
        title_text = (TextView) activity.findViewById(R.id.title_text);
        tv_right = (TextView) activity.findViewById(R.id.tv_right);
    }

    public void setTitle(String text) {
        title_text.setText(text);
    }

    public void setBackground(int resId) {
        rl_title.setBackgroundResource(resId);
    }

    /** Shows the left icon; a null listener makes it close the screen. */
    public void setLeftIcon(int resId, View.OnClickListener listener) {
        title_left.setImageResource(resId);
        title_left.setVisibility(View.VISIBLE);
        if (listener == null) {
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            };
        }
        title_left.setOnClickListener(listener);
    }

    public void setRightText(String text) {
        tv_right.setText(text);
        tv_right.setVisibility(View.VISIBLE);
    }

    public void setRightText(int resId) {
        setRightText(activity.getString(resId));
    }

    public TextView getRightText() {
        return tv_right;
    }

    public View getRight() {
        return tv_right;
    }

    public int getRightId() {
        return tv_right.getId();
    }
}
