/*
 * Binds CommonQuestionInfo items to adapter_common_question rows: a question title numbered from 1
 * and its answer text after a fixed prefix.
 */
package com.talmetro.jujiayou.ui.me;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.http.modol.CommonQuestionInfo;
import com.normetec.library.view.listview.SimpleBaseAdapter;
import com.normetec.library.viewinject.FindViewById;

public class CommonQuestionAdapter extends SimpleBaseAdapter<CommonQuestionInfo, CommonQuestionAdapter.ViewHolder> {
    public CommonQuestionAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_common_question;
    }

    @Override
    protected void bindView(ViewHolder holder, CommonQuestionInfo commonQuestionInfo, int position) {
        // position is zero-based, so it is shifted by one: position 0 with title "Refunds" shows
        // "1、Refunds".
        holder.titleView.setText(String.format("%d、%s", position + 1, commonQuestionInfo.getTitle()));
        // The answer content is shown after the fixed "答: " prefix.
        holder.contentView.setText(String.format("答: %s", commonQuestionInfo.getContent()));
    }

    @NonNull
    @Override
    protected ViewHolder onNewViewHolder() {
        return new ViewHolder();
    }

    class ViewHolder {
        @FindViewById(R.id.common_question_title)
        TextView titleView;
        @FindViewById(R.id.common_question_content)
        TextView contentView;
    }
}
