/*
 * Routes taps on the play and save icons inside RecyclerView rows to one OnItemChildClickListener,
 * along with the row's adapter position. bind keeps a single instance in the RecyclerView's tag,
 * and the constructor registers a child-attach listener. Each row attached afterwards gets the
 * shared click and long-click listeners. A click finds the row through its view holder and picks
 * the callback by the clicked view's id.
 */
package com.syvavik.voicechanger.units;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.syvavik.voicechanger.R;

public class ItemClickSupport {

    private final RecyclerView recyclerView;
    private OnItemChildClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    private View.OnClickListener viewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                // findContainingViewHolder also resolves nested views such as the icons, which are
                // not direct children of the RecyclerView; if the view is no longer in a row, null
                // comes back and no callback runs.
                RecyclerView.ViewHolder holder = recyclerView.findContainingViewHolder(view);
                if (holder != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while adapter
                    // changes are pending, and that value is passed on unchanged.
                    int position = holder.getAdapterPosition();
                    // The row view uses this same listener, so a tap on any view whose id is
                    // neither icon calls neither method.
                    if (view.getId() == R.id.play_icon) {
                        itemClickListener.onPlayClick(recyclerView, position, view);
                    } else if (view.getId() == R.id.save_icon) {
                        itemClickListener.onSaveClick(recyclerView, position, view);
                    }
                }
            }
        }
    };

    private View.OnLongClickListener viewLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            if (itemLongClickListener != null) {
                // getChildViewHolder expects a direct child, which holds here because the
                // long-click listener is only set on attached row views.
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                // The listener's return value is handed back to Android; true consumes the long
                // press.
                return itemLongClickListener.onItemLongClick(recyclerView, holder.getAdapterPosition(), view);
            }
            return false;
        }
    };

    // Wires the click listeners onto each child view as it gets attached.
    private RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // This check runs at attach time, so rows attached before setOnItemClickListener is
            // called get no click listeners until they attach again.
            if (itemClickListener != null) {
                view.setOnClickListener(viewClickListener);
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                // Only a BaseViewHolder offers getView lookups by id, so other holder types get
                // just the row-level listener.
                if(holder instanceof BaseViewHolder){
                    BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
                    ImageView playIcon = baseViewHolder.getView(R.id.play_icon);
                    ImageView saveIcon = baseViewHolder.getView(R.id.save_icon);
                    playIcon.setOnClickListener(viewClickListener);
                    saveIcon.setOnClickListener(viewClickListener);
                }

            }
            if (itemLongClickListener != null) {
                view.setOnLongClickListener(viewLongClickListener);
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {

        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Storing the instance under this tag lets bind find it later, so binding the same
        // RecyclerView again does not register a second attach listener.
        this.recyclerView.setTag(R.id.item_click_support, this);
        this.recyclerView.addOnChildAttachStateChangeListener(attachListener);
    }

    // Reuses the instance stored in the view's tag, if there is one.
    public static ItemClickSupport bind(RecyclerView view) {
        ItemClickSupport support = (ItemClickSupport) view.getTag(R.id.item_click_support);
        if (support == null) {
            support = new ItemClickSupport(view);
        }
        return support;
    }

    /**
     * Returns this so calls can be chained; only rows attached after this call pick up the
     * listener.
     */
    public ItemClickSupport setOnItemClickListener(OnItemChildClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    public interface OnItemChildClickListener {

        void onPlayClick(RecyclerView parent, int position, View v);

        void onSaveClick(RecyclerView parent, int position, View v);

    }

    public interface OnItemLongClickListener {

        boolean onItemLongClick(RecyclerView parent, int position, View v);

    }
}
