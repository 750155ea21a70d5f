/*
 * Adapter base that keeps its own list of items, inflates rows from the subclass's layout, and
 * binds them through a holder the subclass creates and ViewInjecter fills. Each data change ends
 * in notifyDataSetChanged so the list redraws. The holder is stored as the row's tag and reused
 * when the row is recycled.
 */
package com.normetec.library.view.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.normetec.library.viewinject.ViewInjecter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器：子类给出布局id、ViewHolder（用 @FindViewById/@OnClick 注入）和绑定方法。
 * 设置了 OnAdapterItemClickListener 时，点击整行回调它。
 */
public abstract class SimpleBaseAdapter<T, VH> extends BaseAdapter {
    protected Context context;
    /**
     * Starts empty and is never null: setData swaps in a copy, and the add methods change it in
     * place.
     */
    protected List<T> dataList = new ArrayList<T>();
    private OnAdapterItemClickListener<T> onAdapterItemClickListener;

    public SimpleBaseAdapter(Context context) {
        this.context = context;
    }

    protected abstract int getLayoutId();

    protected abstract VH onNewViewHolder();

    protected abstract void bindView(VH viewHolder, T item, int position);

    public void setOnAdapterItemClickListener(OnAdapterItemClickListener<T> onAdapterItemClickListener) {
        this.onAdapterItemClickListener = onAdapterItemClickListener;
        // Notifying rebinds the visible rows, and binding is what attaches or refreshes their
        // click listeners.
        notifyDataSetChanged();
    }

    /**
     * 替换全部数据（复制一份，传入的列表以后再改不影响适配器）
     */
    public void setData(List<T> data) {
        dataList = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        addToLast(data);
    }

    public void addToFirst(List<T> data) {
        if (data != null) {
            // A null list adds nothing but still notifies.
            dataList.addAll(0, data);
        }
        notifyDataSetChanged();
    }

    public void addToLast(List<T> data) {
        if (data != null) {
            dataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addToLast(T item) {
        dataList.add(item);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        dataList.remove(position);
        notifyDataSetChanged();
    }

    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }

    /**
     * getData and getSrcData both return the live list, not a copy, so changes made through it
     * show only after a notify call.
     */
    public List<T> getData() {
        return dataList;
    }

    public List<T> getSrcData() {
        return dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when items are inserted or removed.
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        VH viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
            viewHolder = onNewViewHolder();
            ViewInjecter.inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row carries the holder stored when it was inflated, so it is not injected
            // again.
            viewHolder = (VH) convertView.getTag();
        }
        final T item = getItem(position);
        bindView(viewHolder, item, position);
        // A new listener is set at each bind, so a recycled row reports its current position and
        // item; the inner null check stops an old listener from reporting once the adapter's
        // listener is cleared.
        if (onAdapterItemClickListener != null) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAdapterItemClickListener != null) {
                        onAdapterItemClickListener.onAdapterItemClick(position, item);
                    }
                }
            });
        }
        return convertView;
    }

    public interface OnAdapterItemClickListener<T> {
        void onAdapterItemClick(int position, T item);
    }
}
