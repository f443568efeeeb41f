/*
 * After each scroll, tells the ChiamataSuperclass activity whether the list's last item is fully
 * on screen, through setCanAutoScroll. The flag is recomputed on every scroll, so it turns false
 * as soon as the user scrolls up. It assumes the RecyclerView has an adapter and a
 * LinearLayoutManager.
 */
package com.client.talnovex.listener;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.client.talnovex.ChiamataSuperclass;

public class CustomScrollListener extends RecyclerView.OnScrollListener {
    private ChiamataSuperclass chiamataSuperclass;

    public CustomScrollListener(ChiamataSuperclass chiamataSuperclass) {
        this.chiamataSuperclass = chiamataSuperclass;
    }
    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

    }

    /**
     * Runs for every scroll step, including programmatic scrolls, so each one refreshes the flag.
     */
    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        boolean isLastElementVisible = isLastItemDisplaying(recyclerView);
        chiamataSuperclass.setCanAutoScroll(isLastElementVisible);
    }

    /**
     * True only when the last completely visible position equals the last index. For example, with
     * 10 items, position 9 gives true and 8 gives false. An empty list or NO_POSITION, when no
     * item is fully visible, gives false.
     */
    private boolean isLastItemDisplaying(RecyclerView recyclerView) {
        if (recyclerView.getAdapter().getItemCount() != 0) {
            int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1)
                return true;
        }
        return false;
    }
}
