/*
 * A white picker panel with a scrolling list of bonus/money rows, a middle marker, a top mask view
 * and a confirm button. The list is padded top and bottom by the mask's measured height plus one
 * pixel. When scrolling stops, the offset is rounded to the nearest row and the list
 * smooth-scrolls there; only when it rests exactly on a row boundary is that row recorded as
 * selected. Confirm hands the recorded item to the listener. setBonusItems fills the list, clamps
 * the starting row and scrolls to it.
 */
package com.lanterel.kaikaifarm.user.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectBonusWheelView extends FrameLayout
{
    /**
     * The adapter is built on this same list object, so clearing and refilling it changes the
     * adapter's data directly. It must be declared before the adapter field so it is not null when
     * the adapter is created.
     */
    private List<BonusItem> mItemList = new ArrayList<>();

    private View mMiddleView;

    private RecyclerView mRecyclerView;

    private TextView mConfirmBtn;

    /**
     * Row height in pixels (40dp). It is forced onto every row and used as the divisor in the
     * scroll rounding.
     */
    private int mItemHeight;

    /**
     * Index into mItemList. It changes only when a scroll settles exactly on a row or through
     * setBonusItems.
     */
    private int mSelectedPosition = 0;

    private OnSelectBonusListener mOnSelectBonusListener;

    private View mTopMaskView;

    public SelectBonusWheelView(@NonNull Context context) {
        this(context, null);
    }

    public SelectBonusWheelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mItemHeight = AppUtils.dp2px(context, 40);

        setBackgroundColor(Color.WHITE);
        LayoutInflater.from(context).inflate(R.layout.view_select_bonus_wheel, this, true);
        mMiddleView = findViewById(R.id.view_middle_select);
        mRecyclerView = (RecyclerView) findViewById(R.id.view_option_list);
        mConfirmBtn = (TextView) findViewById(R.id.btn_confirm);
        mTopMaskView = findViewById(R.id.top_mask_view);
        mRecyclerView.setClipToPadding(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only acts once the list is idle and the middle view has been laid out.
                if(newState == RecyclerView.SCROLL_STATE_IDLE && mMiddleView.getHeight() > 0)
                {
                    // Example: row height 120, offset 300 gives position 2, remainder 60 ≥ 60, so
                    // the list scrolls to 3; offset 250 gives remainder 10, so it scrolls back to
                    // 2. The smooth scroll ends in another idle event, which runs this check
                    // again.
                    int position = recyclerView.computeVerticalScrollOffset() / mItemHeight;
                    int overLength = recyclerView.computeVerticalScrollOffset() % mItemHeight;
                    if(overLength != 0)
                    {
                        if(overLength >= mItemHeight / 2)
                        {
                            recyclerView.smoothScrollToPosition(position + 1);
                        }
                        else
                        {
                            recyclerView.smoothScrollToPosition(position);
                        }
                    }
                    else
                    {
                        // Dividing by the row height is only valid because every row is forced to
                        // exactly mItemHeight.
                        mSelectedPosition = position;
                    }
                }
            }
        });

        mConfirmBtn.setOnClickListener(v -> {
            // Taps are ignored while the list is empty or no listener is set.
            if(mItemList.size() > 0 && mOnSelectBonusListener != null)
            {
                mOnSelectBonusListener.onSelected(mItemList.get(mSelectedPosition));
            }
        });
    }

    /**
     * Created by a field initializer, so it exists before the constructor body passes it to
     * setAdapter.
     */
    private BaseQuickAdapter<BonusItem, BaseViewHolder> mAdapter = new BaseQuickAdapter<BonusItem, BaseViewHolder>(R.layout.item_select_bonus_wheel, mItemList) {

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if(params == null)
            {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight);
            }
            // Overrides any height from the item layout, keeping offset ÷ mItemHeight equal to the
            // row index.
            params.height = mItemHeight;
            holder.itemView.setLayoutParams(params);
            return holder;
        }

        @Override
        protected void convert(BaseViewHolder helper, BonusItem item) {
            // String concatenation passes the int as text rather than as an int argument.
            helper.setText(R.id.tv_bonus, "" + item.getBonus());
            helper.setText(R.id.tv_money, "" + item.getMoney());
        }
    };

    /**
     * A null list is ignored. Otherwise the start index is clamped: with 5 items, 9 becomes 4 and
     * −3 becomes 0.
     */
    public void setBonusItems(List<BonusItem> items, int selectedPosition)
    {
        if(items != null)
        {
            mItemList.clear();
            mItemList.addAll(items);
            mAdapter.notifyDataSetChanged();

            if(selectedPosition < 0)
                mSelectedPosition = 0;
            else
                mSelectedPosition = selectedPosition >= mItemList.size() ? mItemList.size() - 1 : selectedPosition;
            mRecyclerView.scrollToPosition(mSelectedPosition);
        }
    }

    public void setOnSelectListener(OnSelectBonusListener listener)
    {
        mOnSelectBonusListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // super.onMeasure has already measured the mask, so its height is known here. Once both
        // paddings are positive (at least 1), later passes skip this.
        if(mRecyclerView.getPaddingTop() <= 0 || mRecyclerView.getPaddingBottom() <= 0) {
            int padding = mTopMaskView.getMeasuredHeight() + 1;
            mRecyclerView.setPadding(0, padding, 0, padding);
        }
    }

    public interface OnSelectBonusListener
    {
        void onSelected(BonusItem item);
    }

    /**
     * Mutable pair of ints shown in one row; changing a field does not refresh the list by itself.
     */
    public static class BonusItem
    {
        private int bonus;

        public BonusItem(int bonus, int money)
        {
            this.bonus = bonus;
            this.money = money;
        }

        public int getBonus() {
            return bonus;
        }

        public void setBonus(int bonus) {
            this.bonus = bonus;
        }

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        private int money;
    }
}
