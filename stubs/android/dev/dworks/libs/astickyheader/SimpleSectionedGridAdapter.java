/*
 * Stand-in for astickyheader's SimpleSectionedGridAdapter (the library is not served): wraps a
 * grid adapter and puts a header row before each section's first item. A header row is the
 * header cell (the given layout, title in its text view) in the first column followed by empty
 * cells to the end of the row; a section's last row is also filled up with empty cells, so every
 * section starts on a new row. Headers are not pinned.
 */
package dev.dworks.libs.astickyheader;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dev.dworks.libs.astickyheader.ui.HeaderLayout;
import dev.dworks.libs.astickyheader.ui.PinnedSectionGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class SimpleSectionedGridAdapter extends BaseAdapter {
    /** Row kinds in the position map: values >= 0 are positions in the wrapped adapter. */
    private static final int EMPTY = -1;
    private static final int HEADER = -2;

    private final Context mContext;
    private final BaseAdapter mBaseAdapter;
    private final int mHeaderLayoutRes;
    private final int mHeaderLayoutId;
    private final int mHeaderTextViewId;
    private Section[] mSections = new Section[0];
    private int mNumColumns = 1;

    /** For each position: a wrapped position, EMPTY, or HEADER - sectionIndex. */
    private List<Integer> mPositions = new ArrayList<>();

    public SimpleSectionedGridAdapter(Context context, BaseAdapter baseAdapter, int headerLayoutRes,
                                      int headerLayoutId, int headerTextViewId) {
        mContext = context;
        mBaseAdapter = baseAdapter;
        mHeaderLayoutRes = headerLayoutRes;
        mHeaderLayoutId = headerLayoutId;
        mHeaderTextViewId = headerTextViewId;
        mBaseAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                buildPositions();
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
        buildPositions();
    }

    public void setGridView(PinnedSectionGridView gridView) {
        setNumColumns(gridView.getNumColumns());
    }

    public void setSections(Section[] sections) {
        mSections = sections.clone();
        Arrays.sort(mSections, new Comparator<Section>() {
            @Override
            public int compare(Section a, Section b) {
                return a.firstPosition - b.firstPosition;
            }
        });
        buildPositions();
        notifyDataSetChanged();
    }

    /** The grid's column count; unknown (not yet measured) counts are ignored. */
    public void setNumColumns(int numColumns) {
        if (numColumns > 0 && numColumns != mNumColumns) {
            mNumColumns = numColumns;
            buildPositions();
            notifyDataSetChanged();
        }
    }

    private void buildPositions() {
        List<Integer> positions = new ArrayList<>();
        int next = 0;
        for (int s = 0; s < mSections.length; s++) {
            while (next < mSections[s].firstPosition && next < mBaseAdapter.getCount()) {
                positions.add(next++);
            }
            while (positions.size() % mNumColumns != 0) {
                positions.add(EMPTY);
            }
            positions.add(HEADER - s);
            for (int i = 1; i < mNumColumns; i++) {
                positions.add(EMPTY);
            }
        }
        while (next < mBaseAdapter.getCount()) {
            positions.add(next++);
        }
        mPositions = positions;
    }

    @Override
    public int getCount() {
        return mPositions.size();
    }

    @Override
    public Object getItem(int position) {
        int p = mPositions.get(position);
        if (p >= 0) {
            return mBaseAdapter.getItem(p);
        }
        return p == EMPTY ? null : mSections[HEADER - p];
    }

    @Override
    public long getItemId(int position) {
        int p = mPositions.get(position);
        return p >= 0 ? mBaseAdapter.getItemId(p) : Integer.MAX_VALUE - position;
    }

    @Override
    public int getViewTypeCount() {
        return mBaseAdapter.getViewTypeCount() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        int p = mPositions.get(position);
        if (p >= 0) {
            return mBaseAdapter.getItemViewType(p);
        }
        return p == EMPTY ? mBaseAdapter.getViewTypeCount() + 1 : mBaseAdapter.getViewTypeCount();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        int p = mPositions.get(position);
        return p >= 0 && mBaseAdapter.isEnabled(p);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int p = mPositions.get(position);
        if (p >= 0) {
            return mBaseAdapter.getView(p, convertView, parent);
        }
        if (p == EMPTY) {
            if (convertView == null) {
                return new EmptyCell(mContext);
            }
            // A recycled cell measures again, to the height of its new row.
            convertView.forceLayout();
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mHeaderLayoutRes, parent, false);
        }
        HeaderLayout headerLayout = (HeaderLayout) convertView.findViewById(mHeaderLayoutId);
        TextView title = (TextView) headerLayout.findViewById(mHeaderTextViewId);
        title.setText(mSections[HEADER - p].title);
        return convertView;
    }

    /**
     * GridView starts the next row below the last cell of a row, so an empty cell takes the
     * height of the cell before it in its row (an empty cell is never first in a row).
     */
    private static class EmptyCell extends View {

        EmptyCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            ViewGroup parent = (ViewGroup) getParent();
            int index = parent == null ? -1 : parent.indexOfChild(this);
            int height = index > 0 ? parent.getChildAt(index - 1).getMeasuredHeight() : 0;
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
        }
    }

    public static class Section {
        private final int firstPosition;
        private final CharSequence title;

        public Section(int firstPosition, CharSequence title) {
            this.firstPosition = firstPosition;
            this.title = title;
        }
    }
}
