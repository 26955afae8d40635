/*
 * Lays out RecyclerView items on a vertically scrolling grid where each item may cover several
 * columns and rows. onLayoutChildren first packs every adapter position into a rectangle of cells
 * through computeCells and findFreeColumn. fill then converts those rectangles to pixels and binds
 * only the items that overlap the visible band. scrollY is the state they share: onLayoutChildren
 * clamps it, scrollVerticallyBy moves it, and fill and the scroll-bar methods read it. cells and
 * rowCount must be computed before fill or scrolling runs, because both read them.
 */
package com.allefen.view_rankings.layout;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical grid where an item may span several columns and rows (the gallery's big photos).
 * Items are placed in order, each in the first free place of its size; cells are square units of
 * width/columns, scaled in height by cellAspectRatio.
 */
public class SpannedGridLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Gives the size of each adapter position in cells; it is called once for every position on
     * every layout pass.
     */
    public interface GridSpanLookup {
        SpanInfo getSpanInfo(int position);
    }

    /**
     * Size of one item in cells; computeCells clamps the column span to 1..columns and the row
     * span to at least 1.
     */
    public static class SpanInfo {
        public final int columnSpan;
        public final int rowSpan;

        public SpanInfo(int columnSpan, int rowSpan) {
            this.columnSpan = columnSpan;
            this.rowSpan = rowSpan;
        }
    }

    private final GridSpanLookup spanLookup;
    private final int columns;
    /**
     * Cell width divided by cell height: a ratio of 2 makes cells half as tall as they are wide.
     */
    private final float cellAspectRatio;

    /** Place of each item, in cells. */
    private final SparseArray<Rect> cells = new SparseArray<>();
    /**
     * Number of grid rows the packing touched, including rows that are only partly filled; it sets
     * the content height.
     */
    private int rowCount;
    /**
     * Pixels scrolled from the top of the content, kept within 0..(content height - view height)
     * by onLayoutChildren and scrollVerticallyBy.
     */
    private int scrollY;

    public SpannedGridLayoutManager(GridSpanLookup spanLookup, int columns, float cellAspectRatio) {
        this.spanLookup = spanLookup;
        this.columns = columns;
        this.cellAspectRatio = cellAspectRatio;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    private int getCellWidth() {
        // Integer division drops the remainder: 1000 px of width over 3 columns gives 333 px cells
        // and leaves 1 px unused at the right.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / columns;
    }

    private int getCellHeight() {
        // The cast truncates, so a 333 px cell at ratio 1.5 is 222 px tall.
        return (int) (getCellWidth() / cellAspectRatio);
    }

    private int getContentHeight() {
        return rowCount * getCellHeight() + getPaddingTop() + getPaddingBottom();
    }

    /**
     * Greedy first-fit packing in adapter order. Each item scans rows from the top and takes the
     * leftmost column where its whole rectangle is free, so a later small item can fill a gap
     * beside an earlier large one. For example, with 3 columns, a 2x2 item 0 takes columns 0-1 of
     * rows 0-1. Then two 1x1 items go to column 2 of row 0 and of row 1.
     */
    private void computeCells(int itemCount) {
        cells.clear();
        List<boolean[]> rows = new ArrayList<>();
        for (int position = 0; position < itemCount; position++) {
            SpanInfo span = spanLookup.getSpanInfo(position);
            // Without this clamp a span wider than the grid would make findFreeColumn return -1 on
            // every row, and the search loop below would never end.
            int columnSpan = Math.max(1, Math.min(span.columnSpan, columns));
            int rowSpan = Math.max(1, span.rowSpan);
            int row = 0;
            int column = -1;
            // The loop always ends, because rows past the end of the grid count as empty.
            while (column < 0) {
                column = findFreeColumn(rows, row, columnSpan, rowSpan);
                if (column < 0) {
                    row++;
                }
            }
            // The occupancy grid grows here with empty rows as needed, then the item's cells are
            // marked as taken.
            for (int r = row; r < row + rowSpan; r++) {
                while (rows.size() <= r) {
                    rows.add(new boolean[columns]);
                }
                for (int c = column; c < column + columnSpan; c++) {
                    rows.get(r)[c] = true;
                }
            }
            // The stored Rect is in cell units, not pixels: left and top are inclusive, right and
            // bottom exclusive.
            cells.put(position, new Rect(column, row, column + columnSpan, row + rowSpan));
        }
        rowCount = rows.size();
    }

    private int findFreeColumn(List<boolean[]> rows, int row, int columnSpan, int rowSpan) {
        for (int column = 0; column + columnSpan <= columns; column++) {
            boolean free = true;
            // The r < rows.size() test treats rows not yet created as empty, so every item fits
            // right below the filled area.
            for (int r = row; r < row + rowSpan && free && r < rows.size(); r++) {
                for (int c = column; c < column + columnSpan; c++) {
                    if (rows.get(r)[c]) {
                        free = false;
                        break;
                    }
                }
            }
            if (free) {
                return column;
            }
        }
        return -1;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With no items, all state is reset, so a later non-empty adapter starts at the top.
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            cells.clear();
            rowCount = 0;
            scrollY = 0;
            return;
        }
        computeCells(state.getItemCount());
        // Re-clamps the scroll after data or size changes. Content shrinking from 2000 to 1200 px
        // in an 800 px view turns scrollY 1000 into 400. Content shorter than the view gives 0.
        scrollY = Math.max(0, Math.min(scrollY, getContentHeight() - getHeight()));
        fill(recycler, state);
    }

    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // All views go to scrap first and visible ones are re-added from it; whatever is still in
        // scrap after the loop is off screen and gets recycled below.
        detachAndScrapAttachedViews(recycler);
        int cellWidth = getCellWidth();
        int cellHeight = getCellHeight();
        int top = scrollY;
        int bottom = scrollY + getHeight();
        Rect insets = new Rect();
        // Every position is tested, not only those near the viewport, so each fill costs time in
        // proportion to the item count.
        for (int position = 0; position < state.getItemCount() && position < cells.size(); position++) {
            Rect cell = cells.get(position);
            int itemTop = getPaddingTop() + cell.top * cellHeight;
            int itemBottom = getPaddingTop() + cell.bottom * cellHeight;
            // Compared in content coordinates with the band [scrollY, scrollY + height]; an item
            // that only touches an edge is still laid out.
            if (itemBottom < top || itemTop > bottom) {
                continue;
            }
            View view = recycler.getViewForPosition(position);
            addView(view);
            // Decoration insets shrink the measured size, while layoutDecorated places the child
            // inside those insets within the full cell rectangle.
            calculateItemDecorationsForChild(view, insets);
            int width = cell.width() * cellWidth;
            int height = cell.height() * cellHeight;
            view.measure(
                    View.MeasureSpec.makeMeasureSpec(Math.max(0, width - insets.left - insets.right), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(Math.max(0, height - insets.top - insets.bottom), View.MeasureSpec.EXACTLY));
            int left = getPaddingLeft() + cell.left * cellWidth;
            // Subtracting scrollY turns content coordinates into on-screen coordinates.
            layoutDecorated(view, left, itemTop - scrollY, left + width, itemBottom - scrollY);
        }
        // Copied because removeAndRecycleView changes the scrap list while it is being iterated.
        List<RecyclerView.ViewHolder> scrap = new ArrayList<>(recycler.getScrapList());
        for (RecyclerView.ViewHolder holder : scrap) {
            removeAndRecycleView(holder.itemView, recycler);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int maxScroll = Math.max(0, getContentHeight() - getHeight());
        // Limits the move to the remaining range: at scrollY 100, a dy of -300 consumes only -100,
        // and the shortfall is reported to RecyclerView through the return value.
        int consumed = Math.max(-scrollY, Math.min(dy, maxScroll - scrollY));
        scrollY += consumed;
        fill(recycler, state);
        return consumed;
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        // Offset, extent and range below all use content pixels, so the scroll bar thumb matches
        // scrollY.
        return scrollY;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return getHeight();
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return getContentHeight();
    }
}
