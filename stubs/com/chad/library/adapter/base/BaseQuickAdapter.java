// Stand-in for BaseRecyclerViewAdapterHelper: an adapter over a list, one layout per row, bound by
// convert. The list given is kept as it is, so a caller that changes it and calls
// notifyDataSetChanged sees the change. The stand-in has no item animation and no load-more row.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    private final int layoutResId;
    private List<T> data;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    public void setData(List<T> data) {
        this.data = data;
    }

    public void setItems(List<T> items) {
        setData(items);
    }

    /**
     * Lets go of the list (a list the caller handed in stays as it is).
     */
    public void clearData() {
        data = new ArrayList<T>();
    }

    public void clearItems() {
        clearData();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void setAnimationEnabled(boolean enabled) {
    }

    public void setLoadMoreEnabled(boolean enabled) {
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        return (K) new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        convert(holder, data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
