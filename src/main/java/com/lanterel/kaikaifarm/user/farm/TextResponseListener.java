/*
 * Adapts a response listener to one TextView. When the status code is 1, it shows the text a
 * subclass builds from the body. Any other status, an error or a lost connection puts a message in
 * that same view instead. Subclasses supply describe and can use lines to turn a list into one
 * line per item.
 */
package com.lanterel.kaikaifarm.user.farm;

import android.widget.TextView;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.entity.httpentity.HttpEntity;
import com.lanterel.kaikaifarm.user.http.simple.OnResponseListener;

import java.util.List;

/**
 * 把接口结果显示在一个TextView中: 成功时显示describe的文字, 否则显示错误信息
 */
public abstract class TextResponseListener implements OnResponseListener {

    private final TextView mTextView;

    public TextResponseListener(TextView textView) {
        mTextView = textView;
    }

    /**
     * Called only after the status check passes; each subclass casts the body to the type its
     * request returns.
     */
    protected abstract CharSequence describe(HttpEntity.DataBody data);

    /**
     * 一项的文字
     */
    protected interface Line<T> {
        Object of(T item);
    }

    /**
     * 每项一行; list为null时为空
     */
    protected static <T> StringBuilder lines(List<T> list, Line<T> line) {
        StringBuilder text = new StringBuilder();
        if (list != null) {
            for (T item : list) {
                // Every item gets a trailing newline, so items "a" and "b" give "a\nb\n"; callers
                // that want no final newline trim it.
                text.append(line.of(item)).append('\n');
            }
        }
        return text;
    }

    @Override
    public void onSucces(HttpEntity entity, boolean isCache) {
        // Any status other than 1 counts as failure, and describe is not called for it.
        if (entity.getStatusCode() != 1) {
            mTextView.setText(entity.getErrorMessage());
            return;
        }
        mTextView.setText(describe(entity.getD()));
    }

    @Override
    public void onError(String errorMessage) {
        mTextView.setText(errorMessage);
    }

    @Override
    public void onNetDisconnect() {
        mTextView.setText(R.string.net_disconnect);
    }
}
