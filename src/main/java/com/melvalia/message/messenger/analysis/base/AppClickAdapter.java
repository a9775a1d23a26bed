/*
 * Base RecyclerView adapter over a list of apps. It inflates every row from one layout and counts
 * rows from the list. Row taps go to an optional listener, and subclasses bind the row contents.
 */
package com.melvalia.message.messenger.analysis.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvalia.message.messenger.analysis.bean.ChatAppBean;

import java.util.List;

/**
 * A list of apps, each row inflated from layoutId. Subclasses fill the rows in onBindViewHolder;
 * a tap on a row reaches the ItemClickListener with the row's position.
 */
public abstract class AppClickAdapter extends RecyclerView.Adapter<AppClickAdapter.ViewHolder> {

    /**
     * Kept by reference, not copied. Changes made to it by the owner reach the screen only after a
     * notify call.
     */
    private final List<ChatAppBean> apps;
    private final int layoutId;
    private ItemClickListener itemClickListener;

    public AppClickAdapter(List<ChatAppBean> apps, int layoutId) {
        this.apps = apps;
        this.layoutId = layoutId;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the parent only supplies layout params; RecyclerView adds
        // the row itself.
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false));
        // One listener per holder, set when it is created. The position is read at tap time
        // because a holder is reused for other rows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener may be set late or never, and taps before then do nothing.
                // getAdapterPosition can be NO_POSITION (-1) while a row is being removed, and
                // that value is passed on unchanged.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Lets subclasses look up views inside the row without going through itemView.
         */
        public View findViewById(int id) {
            return itemView.findViewById(id);
        }
    }
}
