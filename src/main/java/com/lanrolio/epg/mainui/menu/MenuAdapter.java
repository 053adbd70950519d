/*
 * Adapter for the menu and channel-group lists. The type given to the constructor picks the row
 * layout and the name view id, and binding shows the name of a Category, Channel or String item.
 * Focus colouring is driven from outside: MenuManager calls updateTitle when a row gains focus and
 * checkSelectState to tint the selected row. mPreViewHolder remembers the row last tinted, so the
 * next check can turn it back to white.
 */
package com.lanrolio.epg.mainui.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.dianshijia.uicompat.scale.ScaleCalculator;
import com.lanrolio.epg.R;
import com.lanrolio.epg.entity.ChannelGroup;
import com.lanrolio.epg.ui.recyclerview.ItemListAdapter;

public class MenuAdapter extends ItemListAdapter{

    /**
     * Row styles passed as the constructor type; MENU and CHANNEL select both the inflated layout
     * and the name view id.
     */
    public static final int MENU = 1;
    public static final int CHANNEL = 2;
    public static final int COLLECTION = 3;

    private Context mContext;
    private int mType;
    /**
     * Holder last painted with colorMoveText; the next checkSelectState resets it to white first.
     */
    private MenuViewHolder mPreViewHolder;

    public MenuAdapter(Context context, int type){
        mContext = context;
        mType = type;
    }

    @Override
    protected Presenter createPresenter() {
        return new MenuPresenter();
    }

    class MenuPresenter extends Presenter{


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    (mType == MENU) ? R.layout.menu_item_layout :
                            (mType == CHANNEL ? R.layout.channel_group_item_layout :0), parent, false);
            // Row height is the p_120 dimension in pixels, scaled through ScaleCalculator like the
            // other lists.
            int height = ScaleCalculator.getInstance().scaleHeight((int) parent.getContext().getResources().getDimension(R.dimen.p_120));
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(height, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                lp.height = height;
            }
            view.setLayoutParams(lp);
            return new MenuViewHolder(view);
        }



        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {
            if (viewHolder == null || item == null) {
                return;
            }
            MenuViewHolder holder = (MenuViewHolder)viewHolder;
            // Each supported type supplies a name; any other item type leaves the recycled
            // holder's previous text in place.
            if(item instanceof ChannelGroup.Category){
                holder.mName.setText(((ChannelGroup.Category)item).getName());
            }else if(item instanceof ChannelGroup.Channel){
                holder.mName.setText(((ChannelGroup.Channel)item).getName());
            }else if(item instanceof String){
                holder.mName.setText((String)item);
            }
        }

        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {

        }
    }


    class MenuViewHolder extends Presenter.ViewHolder{

        private TextView mName;

        public MenuViewHolder(View view) {
            super(view);

            mName = view.findViewById((mType == MENU) ? R.id.menu_item_name :
                    (mType == CHANNEL ? R.id.channel_item_name :0));

        }
    }

    /**
     * Only the selected flag is read, while focused and item are ignored; an unselected call
     * changes nothing, so this method never applies the dimmed colour.
     */
    public void updateTitle(Presenter.ViewHolder viewHolder,boolean focused,boolean selected,Object item){
        if(viewHolder == null){
            return;
        }
        MenuViewHolder holder = (MenuViewHolder)viewHolder;
        if (selected) {
            holder.mName.setTextColor(mContext.getResources().getColor(R.color.white_100));
        }
    }

    //记录上次选中的项
    public void checkSelectState(int position,boolean hasFocus){
        // The previous highlight is cleared before the null check, so it is reset even when no
        // holder is returned for the position.
        MenuViewHolder viewHolder = (MenuViewHolder) getViewHolder(position);
        if(mPreViewHolder != null){
            mPreViewHolder.mName.setTextColor(mContext.getResources().getColor(R.color.white_100));
        }
        if(viewHolder == null){
            return;
        }
        // A focused row in a focused list is shown white; otherwise the row is tinted
        // colorMoveText and remembered. For example, a call with hasFocus false tints the selected
        // row and stores it in mPreViewHolder, to be reset on the next call.
        if(viewHolder.view.hasFocus() && hasFocus){
            viewHolder.mName.setTextColor(mContext.getResources().getColor(R.color.white_100));
        }else{
            viewHolder.mName.setTextColor(mContext.getResources().getColor(R.color.colorMoveText));
            mPreViewHolder = viewHolder;
        }
    }
}
