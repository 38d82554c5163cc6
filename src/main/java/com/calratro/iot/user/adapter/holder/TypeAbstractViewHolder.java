/*
 * Base RecyclerView holder for list rows that show one model of type T, filled through bindModel
 * with a Context.
 */
package com.calratro.iot.user.adapter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class TypeAbstractViewHolder<T> extends RecyclerView.ViewHolder {
    public TypeAbstractViewHolder(View itemView) {
        super(itemView);

    }
    /**
     * 绑定数据
     */
    public abstract void bindModel(T data, Context context);

}
