/*
 * Builds a bottom-anchored action sheet in code from a fixed array of ten slots, in which slot 0
 * is the cancel entry and added items take slots 1 upward. Items, labels and clickability must be
 * set before the dialog is first shown, because onCreate reads the slots once to create the views.
 * Each item view's id encodes its slot, and onClick decodes it, dismisses the dialog and reports
 * the slot to the listener.
 */
package com.lanterel.kaikaifarm.user.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanterel.kaikaifarm.user.R;

public class MenuDialog extends Dialog implements View.OnClickListener {

    /**
     * Must be set before any item is tapped, since onClick calls it without checking.
     */
    private OnMenuSelectListener cOnMenuSelectListener;

    @Override
    public void onClick(View v) {
        dismiss();
        // Cancel reports 0, and added items report their insertion order starting at 1.
        cOnMenuSelectListener.onMenuSelect(toSlotIndex(v.getId()));
    }

    /**
     * 菜单条目信息
     */
    private class MenuItem {
        private String text;
        private int color;
        private boolean clickable;
    }

    private int DEFAULT_TEXT_COLOR;
    private int SPLIT_LINE_COLOR;
    private int ITEM_HEIGHT;
    private int VIEW_ID_SEED;
    /**
     * Ten slots with one reserved for cancel leave room for nine added items.
     */
    private MenuItem[] mMenuItems = new MenuItem[10];
    /**
     * Counts the cancel entry, so it starts at 1 and always equals the next free slot.
     */
    private int mMenuItemCount;

    /**
     * 构造一个对话框
     */
    public MenuDialog(@NonNull Context context) {
        super(context, R.style.menu_dialog_theme);
        DEFAULT_TEXT_COLOR = context.getResources().getColor(R.color.app_title_text_color);
        SPLIT_LINE_COLOR = context.getResources().getColor(R.color.app_others_text_color);
        ITEM_HEIGHT = (int) dp(45);
        // View ids are this base plus the slot index, so slot 3 gets 456796.
        VIEW_ID_SEED = 456793;
        mMenuItems[0] = new MenuItem();
        mMenuItems[0].color = DEFAULT_TEXT_COLOR;
        mMenuItems[0].text = "取消";
        mMenuItems[0].clickable = true;
        this.mMenuItemCount = 1;
    }

    public void setOnMenuSelectListener(OnMenuSelectListener onMenuSelectListener) {
        cOnMenuSelectListener = onMenuSelectListener;
    }

    private float dp(float dpValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getContext().getResources().getDisplayMetrics());
    }

    /**
     * toViewId and toSlotIndex are inverses, so toSlotIndex(toViewId(i)) == i for any slot.
     */
    private int toViewId(int index) {
        return VIEW_ID_SEED + index;
    }

    private int toSlotIndex(int viewId) {
        return viewId - VIEW_ID_SEED;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.getWindow().setGravity(Gravity.BOTTOM);
        // 自行创建
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(0, 0, 0, (int) dp(12f));

        // 设置文本菜单
        LinearLayout ctnMenuItems = new LinearLayout(getContext());
        ctnMenuItems.setOrientation(LinearLayout.VERTICAL);
        ctnMenuItems.setBackgroundResource(R.drawable.white_thin_corner_bg);
        View v;
        // Runs from the last added item down to slot 1, so the newest item sits on top; after
        // adding A and then B, the sheet reads B, A, then cancel.
        for (int i = mMenuItemCount - 1; i > 0; i--) {
            v = createMenuItemView(mMenuItems[i]);
            v.setId(toViewId(i));
            // Items marked unclickable get no listener, so tapping them neither dismisses the
            // dialog nor reports a slot.
            if (mMenuItems[i].clickable) {
                v.setOnClickListener(this);
            }
            // Every item except the first one drawn gets a 2-pixel divider above it.
            if (i < mMenuItemCount - 1) {
                View line = new View(getContext());
                line.setBackgroundColor(SPLIT_LINE_COLOR);
                ctnMenuItems.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, 2);
            }
            ctnMenuItems.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ITEM_HEIGHT);
        }
        container.addView(ctnMenuItems, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 取消按钮
        v = createMenuItemView(mMenuItems[0]);
        v.setId(toViewId(0));
        v.setBackgroundResource(R.drawable.white_thin_corner_bg);
        // The cancel entry gets a listener regardless of its clickable flag.
        v.setOnClickListener(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ITEM_HEIGHT);
        // An 8dp gap separates cancel from the item card, and the container's 12dp bottom padding
        // lifts both off the screen edge.
        params.setMargins(0, (int) dp(8f), 0, 0);
        container.addView(v, params);
        setContentView(container);
    }

    private View createMenuItemView(MenuItem menuItem) {
        TextView textMenu = new TextView(getContext());
        textMenu.setTextSize(16f);
        textMenu.setText(menuItem.text);
        textMenu.setTextColor(menuItem.color);
        textMenu.setGravity(Gravity.CENTER);
        return textMenu;
    }

    /**
     * 设置指定条目不可点击，不会触发接口呢方法
     */
    public void setMenuItemClickable(int itemIndex) {
        // itemIndex is a slot index, so 1 is the first added item and 0 the cancel entry, whose
        // flag onCreate never reads.
        mMenuItems[itemIndex].clickable = false;
    }

    /**
     * 添加菜单<br>
     * 里面有取消按钮，所以最大设置9个
     *
     * @param menuName 菜单名称
     */
    public void addMenuItem(String menuName) {
        addMenuItem(menuName, DEFAULT_TEXT_COLOR);
    }

    /**
     * 添加菜单<br>
     * 里面有取消按钮，所以最大设置9个
     *
     * @param menuName  菜单名称
     * @param textColor 颜色
     */
    public void addMenuItem(String menuName, int textColor) {
        // Writes at mMenuItemCount and then increments it, so the first added item lands in slot
        // 1.
        mMenuItems[mMenuItemCount] = new MenuItem();
        mMenuItems[mMenuItemCount].text = menuName;
        mMenuItems[mMenuItemCount].color = textColor;
        mMenuItems[mMenuItemCount].clickable = true;
        mMenuItemCount++;
    }

    /**
     * 设置菜单为默认颜色
     */
    public void setCancelItem(String cancelItemName) {
        setCancelItem(cancelItemName, DEFAULT_TEXT_COLOR);
    }

    /**
     * 设置菜单<br>
     * 默认的是取消
     *
     * @param textColor      颜色
     */
    public void setCancelItem(String cancelItemName, int textColor) {
        // Only slot 0 changes; the item count stays the same.
        mMenuItems[0].color = textColor;
        mMenuItems[0].text = cancelItemName;
    }

    /**
     * 当菜单被点击的时候
     */
    public interface OnMenuSelectListener {

        void onMenuSelect(int menuIndex);
    }
}
