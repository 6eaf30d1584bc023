/*
 * Adapter that shows a power switch's trigger list, one row per PowerSwitchSettingsItem, with the
 * item's toString as the text. It keeps the caller's list object itself, so createNewItem and
 * deleteItem change that list and getItems returns it. None of these calls notifies the
 * RecyclerView, so a change shows only once the adapter is notified. A tap hands the fragment and
 * the row's item to the listener.
 */
package com.jalnedor.webcsa;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnedor.csa.Resources.Obj.PowerSwitchSettingsItem;

import java.util.List;

/**
 * The timed triggers of one power switch, a row each; tapping a row opens it for editing.
 */
public class MyPowerSwitchConfigurationItemRecyclerViewAdapter extends RecyclerView.Adapter<MyPowerSwitchConfigurationItemRecyclerViewAdapter.ViewHolder> {

    private final List<PowerSwitchSettingsItem> mValues;
    private final PowerSwitchConfigurationFragment mFragment;
    private final PowerSwitchConfigurationFragment.OnListFragmentInteractionListener mListener;

    public MyPowerSwitchConfigurationItemRecyclerViewAdapter(List<PowerSwitchSettingsItem> items, PowerSwitchConfigurationFragment fragment, PowerSwitchConfigurationFragment.OnListFragmentInteractionListener listener) {
        mValues = items;
        mFragment = fragment;
        mListener = listener;
    }

    /** Adds a new trigger to the list and returns it. */
    public PowerSwitchSettingsItem createNewItem() {
        PowerSwitchSettingsItem item = new PowerSwitchSettingsItem();
        mValues.add(item);
        return item;
    }

    public List<PowerSwitchSettingsItem> getItems() {
        return mValues;
    }

    public void deleteItem(PowerSwitchSettingsItem item) {
        // Removes the first element equal to item; if there is none, nothing changes.
        mValues.remove(item);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_powerswitchconfigurationitem, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Holders are reused, so the item is set again on every bind; the click listener reads
        // holder.mItem when tapped, so it reports the item bound at that moment.
        holder.mItem = mValues.get(position);
        holder.mContentView.setText(holder.mItem.toString());
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, taps are ignored.
                if (null != mListener) mListener.onListFragmentInteraction(mFragment, holder.mItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mContentView;
        public PowerSwitchSettingsItem mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mContentView = view.findViewById(R.id.content);
        }
    }
}
