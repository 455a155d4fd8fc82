// Stand-in for IndexableRecyclerView (me.yokeyword.indexablerv), which no registry here serves: a RecyclerView of the
// adapter's entries grouped under a title row per index letter (first letter of getFieldIndexBy(), upper-cased; '#' for
// anything else, listed last), with a letter bar on the right that jumps to a group.
package me.yokeyword.indexablerv;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class IndexableLayout extends FrameLayout {
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_CONTENT = 1;
    /** Compare mode 0 orders by index letter only and keeps the given order inside a letter. */
    private static final int MODE_FAST = 0;

    private final RecyclerView recyclerView;
    private final LinearLayout indexBar;
    private final Rows rows = new Rows();
    /** Each row: a String title, or the Integer position of an entry in the adapter's list. */
    private final List<Object> items = new ArrayList<>();
    private IndexableAdapter adapter;
    private int compareMode = MODE_FAST;
    private TextView overlay;

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(rows);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indexBar = new LinearLayout(context);
        indexBar.setOrientation(LinearLayout.VERTICAL);
        indexBar.setOnTouchListener((v, event) -> onIndexBarTouch(event));
        addView(indexBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    /** 0: by index letter only; any other value: also by the whole index field, ignoring case. */
    public void setCompareMode(int mode) {
        // Here every nonzero mode also sorts by the whole field, ignoring case, so a mode of 2
        // sorts too, unlike the library, whose MODE_NONE (2) keeps the given order inside a
        // letter.
        compareMode = mode;
        regroup();
    }

    public <T extends IndexableEntity> void setAdapter(IndexableAdapter<T> adapter) {
        if (this.adapter != null) this.adapter.setChangeObserver(null);
        this.adapter = adapter;
        adapter.setChangeObserver(this::regroup);
        regroup();
    }

    /** Shows the touched letter large in the middle while the letter bar is in use. */
    public void setOverlayStyle_Center() {
        if (overlay != null) return;
        float density = getResources().getDisplayMetrics().density;
        overlay = new TextView(getContext());
        overlay.setTextSize(36);
        overlay.setTextColor(Color.WHITE);
        overlay.setBackgroundColor(0xAA333333);
        overlay.setGravity(Gravity.CENTER);
        overlay.setVisibility(GONE);
        int size = Math.round(72 * density);
        addView(overlay, new LayoutParams(size, size, Gravity.CENTER));
    }

    // Only an ASCII letter gets its own group. Any other first character, Chinese included, falls
    // under '#', and setFieldPinyinIndexBy is never called, unlike the library, which turns
    // Chinese text into pinyin and groups it by the first pinyin letter.
    private static String indexOf(IndexableEntity entity) {
        String field = entity == null ? null : entity.getFieldIndexBy();
        if (field == null || field.isEmpty()) return "#";
        char first = field.charAt(0);
        return first < 128 && Character.isLetter(first) ? String.valueOf(Character.toUpperCase(first)) : "#";
    }

    private void regroup() {
        items.clear();
        indexBar.removeAllViews();
        if (adapter != null) {
            List<IndexableEntity> data = adapter.getItems();
            List<Integer> order = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) order.add(i);
            Collections.sort(order, (a, b) -> {
                String ia = indexOf(data.get(a));
                String ib = indexOf(data.get(b));
                if (!ia.equals(ib)) return ia.equals("#") ? 1 : ib.equals("#") ? -1 : ia.compareTo(ib);
                if (compareMode == MODE_FAST) return 0;
                String fa = data.get(a) == null ? null : data.get(a).getFieldIndexBy();
                String fb = data.get(b) == null ? null : data.get(b).getFieldIndexBy();
                return String.CASE_INSENSITIVE_ORDER.compare(fa == null ? "" : fa, fb == null ? "" : fb);
            });
            String current = null;
            for (Integer position : order) {
                String index = indexOf(data.get(position));
                if (!index.equals(current)) {
                    current = index;
                    items.add(index);
                    addIndexLetter(index);
                }
                items.add(position);
            }
        }
        rows.notifyDataSetChanged();
    }

    private void addIndexLetter(String index) {
        int pad = Math.round(4 * getResources().getDisplayMetrics().density);
        TextView letter = new TextView(getContext());
        letter.setText(index);
        letter.setTextSize(11);
        letter.setTextColor(Color.DKGRAY);
        letter.setGravity(Gravity.CENTER);
        letter.setPadding(pad * 2, pad / 2, pad * 2, pad / 2);
        indexBar.addView(letter);
    }

    private boolean onIndexBarTouch(MotionEvent event) {
        int count = indexBar.getChildCount();
        if (count == 0) return false;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (overlay != null) overlay.setVisibility(GONE);
            return true;
        }
        int slot = (int) (event.getY() / Math.max(1, indexBar.getHeight()) * count);
        String index = ((TextView) indexBar.getChildAt(Math.max(0, Math.min(count - 1, slot)))).getText().toString();
        int row = items.indexOf(index);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) ((LinearLayoutManager) manager).scrollToPositionWithOffset(row, 0);
        else recyclerView.scrollToPosition(row);
        if (overlay != null) {
            overlay.setText(index);
            overlay.setVisibility(VISIBLE);
        }
        return true;
    }

    private class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            return items.get(position) instanceof String ? TYPE_TITLE : TYPE_CONTENT;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_TITLE) return adapter.onCreateTitleViewHolder(parent);
            RecyclerView.ViewHolder holder = adapter.onCreateContentViewHolder(parent);
            holder.itemView.setOnClickListener(v -> {
                int row = holder.getAdapterPosition();
                IndexableAdapter.OnItemContentClickListener listener = adapter.getContentClickListener();
                if (row == RecyclerView.NO_POSITION || listener == null || !(items.get(row) instanceof Integer)) return;
                int original = (Integer) items.get(row);
                listener.onItemClick(v, original, row, adapter.getItems().get(original));
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Object item = items.get(position);
            if (item instanceof String) adapter.onBindTitleViewHolder(holder, (String) item);
            else adapter.onBindContentViewHolder(holder, (IndexableEntity) adapter.getItems().get((Integer) item));
        }

        @Override
        public int getItemCount() {
            return adapter == null ? 0 : items.size();
        }
    }
}
