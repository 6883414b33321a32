/*
 * Shows a list of UserInfo buddies as cards in a RecyclerView, each card with a round avatar and a
 * display name, and reports a tapped buddy to the hosting context. onCreateViewHolder inflates a
 * card and onBindViewHolder fills it from itemsList. onBindViewHolder also gives the holder a
 * ClickOnRow callback, which turns the clicked position back into a UserInfo and passes it to
 * ClickOnBuddyItem.onBuddySelected.
 */
package com.elvefen.diverlogplus.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.common.PabloPicasso;
import com.elvefen.diverlogplus.customview.CircleImageView;
import com.elvefen.diverlogplus.model.UserInfo;

import java.util.ArrayList;

public class BuddiesCardAdapter extends RecyclerView.Adapter<BuddiesCardAdapter.BuddiesItemRowHolder> {

    private ArrayList<UserInfo> itemsList;
    private Context mContext;
    private ClickOnBuddyItem mClickOnItem;

    public BuddiesCardAdapter(Context context, ArrayList<UserInfo> itemsList) {
        this.itemsList = itemsList;
        this.mContext = context;
        // The context must implement ClickOnBuddyItem, or this cast throws ClassCastException when
        // the adapter is built.
        mClickOnItem = (ClickOnBuddyItem) context;
    }

    @Override
    public BuddiesCardAdapter.BuddiesItemRowHolder onCreateViewHolder (ViewGroup viewGroup, int i) {
        // The row is inflated with a null parent, so the layout_ attributes on the root of
        // buddies_card_row are not applied.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.buddies_card_row, null);
        BuddiesItemRowHolder bh = new BuddiesItemRowHolder(view);
        return bh;
    }

    @Override
    public void onBindViewHolder (BuddiesCardAdapter.BuddiesItemRowHolder holder, int i) {
        UserInfo  model = itemsList.get(i);

        // Holders are reused, so both branches set the avatar. With a path, the image is loaded
        // and falls back to the default avatar on error. RGB_565 uses 2 bytes per pixel instead of
        // 4.
        if (!TextUtils.isEmpty(model.getImagepath())) {
            PabloPicasso.with(mContext)
                    .load(model.getImagepath())
                    .error(R.drawable.ic_default_avatar)
                    .config(Bitmap.Config.RGB_565)
                    .into(holder.image);
        } else {
            // This holder may have been bound earlier with a path, so its pending request is
            // cancelled before the default avatar is set.
            PabloPicasso.with(mContext).cancelRequest(holder.image);
            holder.image.setImageResource(R.drawable.ic_default_avatar);
        }

        // Each occurrence of the buddies_split string becomes a space. For example, with "_" as
        // the separator, "Anna_Berg" shows as "Anna Berg".
        String name = model.getName().replace(mContext.getResources().getString(R.string.buddies_split), " ");
        holder.title.setText(name);

        // The callback reads the position passed at click time, not i, so the buddy reported
        // matches the row's current place in the list.
        holder.setClickListener(new ClickOnRow() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                mClickOnItem.onBuddySelected(itemsList.get(position));
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return (null != itemsList ? itemsList.size() : 0);
    }

    public class BuddiesItemRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        protected CircleImageView image;
        protected TextView title;
        private ClickOnRow clickListener;

        public BuddiesItemRowHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tvTitle);
            image = (CircleImageView) view.findViewById(R.id.itemImage);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives NO_POSITION while the row is being removed or laid out.
            // Such taps are dropped, so itemsList.get is never called with -1.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                clickListener.onClick(v, position, false);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // No long-click listener is attached to the row view, so this runs only if something
            // else registers it.
            return true;
        }

        public void setClickListener (ClickOnRow clickListener) {
            this.clickListener = clickListener;
        }
    }

    interface ClickOnRow {
        void onClick(View view, int position, boolean isLongClick);
    }

    public interface ClickOnBuddyItem {
        void onBuddySelected(UserInfo buddyItem);
    }
}
