/*
 * Lets the user rearrange two lists of column names. The upper grid can be reordered by dragging,
 * and tapping a cell in either grid moves it to the end of the other. Both adapters work on the
 * activity's own list copies. Every exit path goes through finish, which posts the final upper
 * list as EventAllColumn and the lower list as EventNewColumn on the default EventBus.
 */
package com.ralvotia.daidaihuo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralvotia.daidaihuo.tabrecyclerview.EventAllColumn;
import com.ralvotia.daidaihuo.tabrecyclerview.EventNewColumn;
import com.ralvotia.daidaihuo.tabrecyclerview.ItemTouchHelperViewHolder;
import com.ralvotia.daidaihuo.tabrecyclerview.OnItemMoveListener;
import com.ralvotia.daidaihuo.tabrecyclerview.SimpleItemTouchHelperCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 栏目排序: 上面是标签栏目, 长按拖动排序; 点击栏目移到另一个列表; 离开时把两个列表发回
 */
public class SortColumnActivity extends Activity {
    private ArrayList<String> mOldColumns;
    private ArrayList<String> mNewColumns;
    private ColumnAdapter mOldAdapter;
    private ColumnAdapter mNewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_column);
        // 复制一份: 传来的列表可能就是调用方自己的列表, 它收到事件时会先清空
        mOldColumns = new ArrayList<>(getIntent().getStringArrayListExtra("old_columns"));
        mNewColumns = new ArrayList<>(getIntent().getStringArrayListExtra("new_columns"));
        RecyclerView oldList = (RecyclerView) findViewById(R.id.old_columns_list);
        RecyclerView newList = (RecyclerView) findViewById(R.id.new_columns_list);
        // Both grids show four cells per row.
        oldList.setLayoutManager(new GridLayoutManager(this, 4));
        newList.setLayoutManager(new GridLayoutManager(this, 4));
        mOldAdapter = new ColumnAdapter(mOldColumns);
        mNewAdapter = new ColumnAdapter(mNewColumns);
        oldList.setAdapter(mOldAdapter);
        newList.setAdapter(mNewAdapter);
        // Drag support is attached only to the upper grid, so the lower list keeps the order in
        // which cells were moved into it.
        new ItemTouchHelper(new SimpleItemTouchHelperCallback(mOldAdapter)).attachToRecyclerView(oldList);
        ((Button) findViewById(R.id.sort_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // 返回键也直接 finish
    @Override
    public void onBackPressed() {
        finish();
    }

    // 离开时把两个列表发回
    @Override
    public void finish() {
        // The events carry references to the activity's own lists, not further copies; both are
        // posted before the activity actually finishes.
        EventBus.getDefault().post(new EventAllColumn(mOldColumns));
        EventBus.getDefault().post(new EventNewColumn(mNewColumns));
        super.finish();
    }

    class ColumnAdapter extends RecyclerView.Adapter<ColumnHolder> implements OnItemMoveListener {
        ArrayList<String> mColumns;

        ColumnAdapter(ArrayList<String> columns) {
            mColumns = columns;
        }

        @Override
        public ColumnHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ColumnHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sort_column_item, parent, false), this);
        }

        @Override
        public void onBindViewHolder(ColumnHolder holder, int position) {
            holder.mNameTextView.setText(mColumns.get(position));
        }

        @Override
        public int getItemCount() {
            return mColumns.size();
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            // remove returns the moved item, which is then reinserted at the target; for [A, B,
            // C], a move from 0 to 2 gives [B, C, A].
            mColumns.add(toPosition, mColumns.remove(fromPosition));
            notifyItemMoved(fromPosition, toPosition);
        }

        // 点击: 移到另一个列表的末尾
        void moveToOther(int position) {
            // The other adapter is found by comparing this adapter with the activity's two fields,
            // so moves only work between these two adapters.
            ColumnAdapter other = this == mOldAdapter ? mNewAdapter : mOldAdapter;
            other.mColumns.add(mColumns.remove(position));
            notifyItemRemoved(position);
            // The moved item is appended, so its new index is the last one in the other list after
            // the add.
            other.notifyItemInserted(other.mColumns.size() - 1);
        }
    }

    class ColumnHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        TextView mNameTextView;

        ColumnHolder(View v, final ColumnAdapter adapter) {
            super(v);
            mNameTextView = (TextView) v.findViewById(R.id.column_name);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 正在移除动画中的条目没有位置
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        adapter.moveToOther(getAdapterPosition());
                    }
                }
            });
        }

        /**
         * The two background colours mark a cell while it is being dragged and restore it when it
         * is released.
         */
        @Override
        public void onItemSelected() {
            mNameTextView.setBackgroundResource(R.color.rv_column_drag);
        }

        @Override
        public void onItemClear() {
            mNameTextView.setBackgroundResource(R.color.rv_column_bg);
        }
    }
}
