/*
 * Publishes a finished folder listing to a FolderSelectFragment: it copies listedDirectories and
 * listedFiles into the arrays the adapter reads, then asks the adapter to redraw, optionally
 * swapping the progress view for the list first.
 */
package app.core;

import java.util.Arrays;

class AdapterRefreshTask implements Runnable {
    final FolderSelectFragment fragment;
    final boolean showList;

    AdapterRefreshTask(FolderSelectFragment folderSelectFragment, boolean showList) {
        this.fragment = folderSelectFragment;
        this.showList = showList;
    }

    @Override
    public void run() {
        if (this.showList) {
            // 8 is GONE and 0 is VISIBLE.
            this.fragment.progressContainer.setVisibility(8);
            this.fragment.list.setVisibility(0);
        }
        this.fragment.directories = Arrays.copyOf(this.fragment.listedDirectories, this.fragment.listedDirectories.length);
        this.fragment.files = Arrays.copyOf(this.fragment.listedFiles, this.fragment.listedFiles.length);
        this.fragment.adapter.notifyDataSetChanged();
    }
}
