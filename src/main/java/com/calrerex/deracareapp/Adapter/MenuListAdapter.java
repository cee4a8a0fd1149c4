/*
 * Grid adapter for draggable menu tiles. getView inflates fragment_menu once per new cell, wraps
 * it in a CheeseViewHolder stored in the tag, and calls build() to paint the tile from the
 * MenuItem at that position. The delete-button id counter is adapter state shared by all holders
 * and advances each time a holder is created.
 */
package com.calrerex.deracareapp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.calrerex.deracareapp.MenuItem;
import com.calrerex.deracareapp.R;

import java.util.List;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

public class MenuListAdapter extends BaseDynamicGridAdapter {
    /**
     * Next id given to a new cell's delete button. It starts at 100 and grows by one per created
     * holder, so the first cell gets 100 and the second gets 101; recycled cells keep their id.
     */
    int deleteButtonId = 100;

    public MenuListAdapter(Context context, List<?> items, int columnCount) {
        super(context, items, columnCount);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheeseViewHolder cheeseViewHolder;

        if (convertView == null) {
            // With a null root, the layout root's own layout_ attributes are not applied during
            // inflation.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_menu, null);
            cheeseViewHolder = new CheeseViewHolder(convertView);
            convertView.setTag(cheeseViewHolder);
        } else {
            cheeseViewHolder = (CheeseViewHolder) convertView.getTag();
        }
        cheeseViewHolder.build((MenuItem) getItem(position));

        return convertView;
    }

    @Override
    public void remove(Object item) {
        super.remove(item);
    }

    @Override
    public void add(int position, Object item) {
        super.add(position, item);
    }

    @Override
    public void set(List<?> items) {
        super.set(items);
    }
    int getDeleteButtonId(){
        return deleteButtonId;
    }
    void addDeleteButtonId(){
        deleteButtonId++;
    }
    private class CheeseViewHolder {
        private ImageView menuImage;
        private ImageButton deleteButton;

        private CheeseViewHolder(View view) {
            menuImage = (ImageView) view.findViewById(R.id.menu_button);
            deleteButton = (ImageButton) view.findViewById(R.id.delete_button);
            // The id is set only once, when the holder is built, so rebinding a recycled cell to
            // another item leaves the button's id unchanged.
            deleteButton.setId(getDeleteButtonId());
            addDeleteButtonId();
        }

        void build(MenuItem item) {
            menuImage.setImageResource(item.GetImageValue());
            // The image view's id is replaced with the item's TransId every time the cell is
            // bound.
            menuImage.setId(item.GetTransId());
            // An unfocusable button lets the grid cell itself keep focus and item clicks.
            deleteButton.setFocusable(false);

            // The button ends up visible only when the item allows it and its TransId is not 14;
            // every other case sets GONE.
            if(item.GetDeleteButtonVisibile()){
                deleteButton.setVisibility(View.VISIBLE);

                // TransId 14 の項目は削除ボタンを出さない
                if( item.GetTransId() == 14 ){
                    deleteButton.setVisibility(View.GONE);
                }
            }
            else {
                deleteButton.setVisibility(View.GONE);
            }
        }

    }
}
