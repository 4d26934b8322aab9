/*
 * A toolbar whose content is a custom inflated layout: a back icon or text button on the left, a
 * title, and a single image or text action on the right. Menu entries are ActionMenuItem values.
 * An item with empty text is drawn as its icon, otherwise as coloured text, and its click listener
 * is attached to whichever view was chosen. The constructor installs a default back item that
 * forwards clicks to the listener given to setGoBackBtnListener, so that setter can be called at
 * any time after construction.
 */
package com.lanterel.kaikaifarm.user.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanterel.kaikaifarm.user.R;

import java.util.ArrayList;
import java.util.List;

public class AppToolBar extends Toolbar {
    private static final int GOBACK_MENU_ID = Integer.MAX_VALUE;


    private TextView mTitleView;
    private ImageView mRightImageMenu;
    private TextView mRightTextMenu;
    private TextView mLeftTextMenu;
    /**
     * Holds the latest right-hand items; a list is drawn only when it has exactly one item.
     */
    private List<ActionMenuItem> mRightMenuItems = new ArrayList<>();
    private ImageView mGobackBtn;
    private View.OnClickListener mGobackListener;
    private ActionMenuItem mLeftMenuItem;

    public AppToolBar(Context context) {
        super(context);

        init();
    }

    public AppToolBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        // Zeroing the content insets lets the inflated layout, added at full width and height,
        // span the whole toolbar.
        setContentInsetsRelative(0, 0);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_toolbar, null, false);
        addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mLeftTextMenu = (TextView) view.findViewById(R.id.btn_left_text_menu);
        mGobackBtn = (ImageView) view.findViewById(R.id.btn_goback);
        mRightImageMenu = (ImageView) view.findViewById(R.id.btn_right_image_menu);
        mRightTextMenu = (TextView) view.findViewById(R.id.btn_right_text_menu);
        mTitleView = (TextView) view.findViewById(R.id.tv_action_title);
        // Empty text makes the default item use the icon branch. Its listener reads
        // mGobackListener at click time, so clicks before a listener is set do nothing.
        setLeftMenuItem(
                new ActionMenuItem(GOBACK_MENU_ID, "", Color.WHITE, R.drawable.ic_action_go_back),
                item -> {
                     if(mGobackListener != null){
                         mGobackListener.onClick(mGobackBtn);
                     }
                }
        );
    }

    public void setGoBackBtnListener(View.OnClickListener listener){
        mGobackListener = listener;
    }

    public void setTitleText(String title){
        mTitleView.setText(title);
    }

    /**
     * Enabling shows both left views at once, the text and the icon, whatever the current item is.
     */
    public void setLeftMenuEnable(boolean enable){
        mLeftTextMenu.setVisibility(enable?View.VISIBLE:View.GONE);
        mGobackBtn.setVisibility(enable?View.VISIBLE:View.GONE);
    }

    /**
     * Takes effect only while the text view is visible, so call it after setting a text item.
     * setRightMenuItem overwrites it with the item's own colour.
     */
    public void setRightMenuTextColor(@ColorInt int color){
        if(mRightTextMenu.getVisibility() == View.VISIBLE){
            mRightTextMenu.setTextColor(color);
        }
    }

    public void setLeftMenuTextColor(@ColorInt int color){
        if(mLeftTextMenu.getVisibility() == View.VISIBLE){
            mLeftTextMenu.setTextColor(color);
        }
    }

    public void setLeftMenuClickable(boolean clickable){
        mLeftTextMenu.setClickable(clickable);
        mGobackBtn.setClickable(clickable);
    }

    public void setRightMenuClickable(boolean clickable){
        mRightTextMenu.setClickable(clickable);
        mRightImageMenu.setClickable(clickable);
    }

    public void setLeftMenuItem(final ActionMenuItem item, final ActionMenuOnClickListener listener){

        // A null item leaves the current left item and its views unchanged.
        if(item == null){
            return;
        }

        mLeftMenuItem = item;

        mLeftMenuItem.setListener(listener);

        View targetView;
        if(TextUtils.isEmpty(mLeftMenuItem.text)){
            mGobackBtn.setVisibility(View.VISIBLE);
            mLeftTextMenu.setVisibility(View.GONE);
            mGobackBtn.setImageResource(mLeftMenuItem.iconResId);
            targetView = mGobackBtn;
        }else{
            mGobackBtn.setVisibility(View.GONE);
            mLeftTextMenu.setVisibility(View.VISIBLE);
            mLeftTextMenu.setTextColor(mLeftMenuItem.textColor);
            mLeftTextMenu.setText(mLeftMenuItem.text);
            targetView = mLeftTextMenu;
        }

        // The click reads mLeftMenuItem when it fires and calls the listener stored on that item,
        // which this method has just set.
        targetView.setOnClickListener(view -> mLeftMenuItem.getListener().onItemClick(mLeftMenuItem));
    }

    public void setRightMenuItem(List<ActionMenuItem> items, final ActionMenuOnClickListener listener){

        // A null or empty list is ignored; the previous items and views stay.
        if(items == null || items.size() == 0){
            return;
        }

        if(mRightMenuItems.size() > 0){
            mRightMenuItems.clear();
        }

        mRightMenuItems.addAll(items);

        for(ActionMenuItem item:mRightMenuItems){
            item.setListener(listener);
        }

        // With two or more items, the list is stored but neither right view changes, so the
        // previous right button stays as it was.
        if(mRightMenuItems.size() == 1){
            ActionMenuItem rightMenuItem = mRightMenuItems.get(0);

            View targetView;
            if(TextUtils.isEmpty(rightMenuItem.text)){
                mRightTextMenu.setVisibility(View.GONE);
                mRightImageMenu.setVisibility(View.VISIBLE);
                mRightImageMenu.setImageResource(rightMenuItem.iconResId);
                targetView = mRightImageMenu;
            }else{
                mRightTextMenu.setVisibility(View.VISIBLE);
                mRightImageMenu.setVisibility(View.GONE);
                mRightTextMenu.setTextColor(rightMenuItem.textColor);
                mRightTextMenu.setText(rightMenuItem.text);
                targetView = mRightTextMenu;
            }

            // Re-checks the count on each click. After a later list of several items, this click
            // does nothing.
            targetView.setOnClickListener(view -> {
                if(mRightMenuItems.size() == 1){
                    mRightMenuItems.get(0).getListener().onItemClick(mRightMenuItems.get(0));
                }
            });
        }
    }

    /**
     * Only hides the views; mRightMenuItems keeps its entries and the click handler stays
     * attached.
     */
    public void removeRightMenu(){
        mRightImageMenu.setVisibility(View.GONE);
        mRightTextMenu.setVisibility(View.GONE);
    }

    public void removeLeftMenu(){
        mLeftTextMenu.setVisibility(View.GONE);
        mGobackBtn.setVisibility(View.GONE);
    }

    /**
     * Plain data for one menu entry. Its text decides icon or text display, and its listener is
     * assigned by the toolbar setters, not the constructor.
     */
    public static class ActionMenuItem{
        public int Id;
        public String text;
        public int textColor;
        public int iconResId;
        private ActionMenuOnClickListener mListener;
        public ActionMenuItem(int id, String text,int textColor,int iconResId){
            Id = id;
            this.text = text;
            this.textColor = textColor;
            this.iconResId = iconResId;
        }
        void setListener(ActionMenuOnClickListener listener){
            mListener = listener;
        }

        ActionMenuOnClickListener getListener(){
            return mListener;
        }
    }

    public interface ActionMenuOnClickListener {
        void onItemClick(ActionMenuItem item);
    }

}
