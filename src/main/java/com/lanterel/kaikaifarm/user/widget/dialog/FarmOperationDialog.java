/*
 * Shows a square dialog for one farm operation, with a message, an icon and an action button built
 * from the Operation and text passed to create. ButterKnife binds the four annotated fields first,
 * and the rest of bindView reads them, so that bind call must stay at the top. Harvest gets its
 * own message and shows the first two children of the button container, the first of which
 * dismisses. Other operations hide those children and format the operation name into a generic
 * message.
 */
package com.lanterel.kaikaifarm.user.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.entity.enums.Operation;
import com.lanterel.kaikaifarm.user.utils.AppUtils;

public class FarmOperationDialog extends BaseAlertDialog {

    private static final String DIALOG_TAG = "farm_operation_dialog";

    @BindView(R.id.tv_dialog_message)
    TextView mMessageView;
    @BindView(R.id.btn_action)
    TextView mActionBtn;
    @BindView(R.id.iv_operation_image)
    ImageView mOperationImageView;
    @BindView(R.id.parent_action_btn)
    LinearLayout mActionBtnContainer;

    private String mActionBtnText;

    private Operation mOperation;

    private ActionButtunOnClickListener mActionButtunOnClickListener;

    /**
     * Unlike the debug dialog, this one lets a touch outside it close it.
     */
    public FarmOperationDialog() {
        setCancledTouchOutside(true);
    }

    @Override
    public int getPriority() {
        return PRIORITY_DEFAULT;
    }

    /**
     * operation must be non-null: a null value skips the HARVEST check and then fails on
     * operation() and on the switch in bindView.
     */
    public static FarmOperationDialog create(Operation operation, String actionBtnText, ActionButtunOnClickListener actionButtunOnClickListener) {
        FarmOperationDialog dialog = new FarmOperationDialog();
        dialog.mOperation = operation;
        dialog.mActionBtnText = actionBtnText;
        dialog.mActionButtunOnClickListener = actionButtunOnClickListener;

        return dialog;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_farm_operation;
    }

    @Override
    public void bindView(View globalView) {
        ButterKnife.bind(this, globalView);


        View itemParent = globalView.findViewById(R.id.parent_content);
        ViewGroup.LayoutParams params = itemParent.getLayoutParams();
        // Three quarters of screen width, dividing first: a 1080 px wide screen gives 1080 / 4 * 3
        // = 810 px, and the height is set equal to make a square.
        params.width = AppUtils.getScreenSize(getActivity()).x / 4 * 3;
        params.height = params.width;

        String message;
        if (mOperation == Operation.HARVEST) {
            message = getString(R.string.operation_harvest_dialog_message);
            // 显示马上走按钮
            mActionBtnContainer.getChildAt(0).setVisibility(View.VISIBLE);
            mActionBtnContainer.getChildAt(1).setVisibility(View.VISIBLE);
            mActionBtnContainer.getChildAt(0).setOnClickListener(v -> {
                dismiss();
            });

            // Only harvest swaps the action button background; the other branch keeps the layout's
            // default.
            mActionBtn.setBackgroundResource(R.drawable.right_bottom_corner_round_selector);
        } else {
            message = getString(R.string.operation_dialog_message, mOperation.operation());
            // 隐藏马上走按钮
            mActionBtnContainer.getChildAt(0).setVisibility(View.GONE);
            mActionBtnContainer.getChildAt(1).setVisibility(View.GONE);
        }
        mMessageView.setGravity(Gravity.CENTER_HORIZONTAL);
        mMessageView.setText(message);

        mActionBtn.setText(mActionBtnText);

        // Stays 0 for an operation not listed, and setImageResource(0) leaves the ImageView
        // without an image.
        int iconRes = 0;
        switch (mOperation) {
            case WATER:
                iconRes = R.drawable.ic_dialog_water;
                break;
            case PEST:
                iconRes = R.drawable.ic_dialog_pest;
                break;
            case GRASS:
                iconRes = R.drawable.ic_dialog_grass;
                break;
            case FERTILIZATION:
                iconRes = R.drawable.ic_dialog_fertilization;
                break;
            case HARVEST:
                iconRes = R.drawable.ic_dialog_harvest;
                break;
            case PLANT:
                iconRes = R.drawable.ic_dialog_plant;
                break;
            default:
                break;
        }

        mOperationImageView.setImageResource(iconRes);

        // Without a listener a click does nothing, not even dismiss; with one, the listener runs
        // first and the dialog then closes.
        mActionBtn.setOnClickListener(v -> {
            if (mActionButtunOnClickListener != null) {
                mActionButtunOnClickListener.onClick(v.getContext(), mOperation);
                dismiss();
            }
        });

        globalView.findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());
    }

    @Override
    public String getFragmentTag() {
        return DIALOG_TAG;
    }

    public interface ActionButtunOnClickListener {

        void onClick(Context context, Operation operation);
    }
}
