/*
 * Configures an ItemTouchHelper for drag reordering and reports each move to an
 * OnItemMoveListener. getMovementFlags picks directions by layout manager, onMove allows a drop
 * only between holders of the same view type, and onMoved forwards the from and to positions to
 * the listener. onSelectedChanged and clearView bracket each drag by calling onItemSelected and
 * onItemClear on holders that implement ItemTouchHelperViewHolder. clearView also restores the
 * full opacity that onChildDraw lowers during a swipe.
 */
package com.ralvotia.daidaihuo.tabrecyclerview;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback{

    public static final float ALPHA_FULL = 1.0f;

    /**
     * Called on every move without a null check, so it must not be null.
     */
    private final OnItemMoveListener onItemMoveListener;

    public SimpleItemTouchHelperCallback(OnItemMoveListener onItemMoveListener) {
        this.onItemMoveListener = onItemMoveListener;
    }
    /*
    * 网格布局: 上下左右均可拖动, 不可侧滑
    * 其他布局: 上下拖动, 左右侧滑
    * */
    @Override
    public int getMovementFlags(
            RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final int dragFlags;
        final int swipeFlags;

        // 判断布局是网格的还是线性的,来决定是什么方向上的
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                    | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;

            swipeFlags = 0;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        }

        return makeMovementFlags(dragFlags, swipeFlags);
    }
    // 只允许相同类型的ViewHolder之间交换
    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Returning true lets ItemTouchHelper go on to call onMoved with both positions; false
        // keeps the dragged item from being dropped on a holder of another type.
        return source.getItemViewType() == target.getItemViewType();
    }
    // item 已经移动， 把位置移动信息回调出去
    @Override
    public void onMoved(RecyclerView recyclerView,
                        RecyclerView.ViewHolder viewHolder, int fpos, RecyclerView.ViewHolder target, int tpos,
                        int x, int y) {
        super.onMoved(recyclerView, viewHolder, fpos, target, tpos, x, y);
        // Only the two positions are passed on; this callback changes no data itself.
        onItemMoveListener.onItemMove(fpos, tpos);
    }
    // 侧滑时随着dX的增大逐渐变透明, 并跟随移动
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Opacity falls linearly with the horizontal offset: on a 400-pixel-wide item, a dX of
            // 100 or -100 gives 0.75, and a full width gives 0.
            final float alpha = ALPHA_FULL - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }
    // 此方法将会在ViewHolder被选中或者释放的时候被调用。
    // 如果有必要的话 你可以更改View的状态。
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // IDLE means the selection has ended, so only the start of a drag or swipe notifies the
        // holder; the matching end is handled in clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemTouchHelperViewHolder){
                ItemTouchHelperViewHolder itemVh = (ItemTouchHelperViewHolder)viewHolder;
                itemVh.onItemSelected();
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }
/*
此方法将在手从ViewHolder释放时或动画完成时被调用。
手已经从ViewHolder被释放
    即 手从拖动中松开，*/

    @Override
    public void clearView(RecyclerView recyclerView,
                          RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Resets the alpha that onChildDraw may have lowered during a swipe, since the view is
        // reused for other rows.
        viewHolder.itemView.setAlpha(ALPHA_FULL);
        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ItemTouchHelperViewHolder itemVh = (ItemTouchHelperViewHolder) viewHolder;
            itemVh.onItemClear();
        }
    }

//    默认为true       即侧滑
    @Override
    public boolean isItemViewSwipeEnabled() {
        // Returning false keeps swipes from starting on touch despite the swipe flags above, so
        // onSwiped has nothing to handle.
        return false;
    }


//    默认为true   即长按触发拖动
    @Override
    public boolean isLongPressDragEnabled() {
        // Dragging starts from a long press on any item.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
