/*
 * Supplies an order list to a ListView, with one OrderView per row. A recycled OrderView is
 * rebound rather than rebuilt, and every row shares the one click callback passed to the
 * constructor.
 */
package com.quasania.buyer.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quasania.buyer.model.Order;
import com.quasania.buyer.ui.order.OrderView;

import genius.android.view.OnViewClickListener;
import genius.android.zzzzz.test.TestOrder;

import java.util.List;

/**
 * Order list adapter; each row is an OrderView bound to its order.
 */
public class MyOrdersAdapter extends BaseAdapter {
    private Activity activity;
    private List<Order> list;
    private OnViewClickListener<TestOrder> callback;

    public MyOrdersAdapter(Activity activity, List<Order> list, OnViewClickListener<TestOrder> callback) {
        this.activity = activity;
        this.list = list;
        this.callback = callback;
    }

    public void notifyDataSetChanged(List<Order> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before any data arrives.
        return list == null ? 0 : list.size();
    }

    @Override
    public Order getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any other convertView type is ignored and a fresh OrderView is made. The callback and
        // data are set on every call because a reused view still holds its previous row's.
        OrderView v = convertView instanceof OrderView ? (OrderView) convertView : new OrderView(activity);
        v.setCallback(callback);
        v.bind(activity, getItem(position));
        return v;
    }
}
