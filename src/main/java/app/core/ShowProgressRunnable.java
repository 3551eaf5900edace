package app.core;

import android.view.View;

import com.evvania.hero.R;

/**
 * Must run on the UI thread. It swaps the list for the progress view, naming the folder being
 * read.
 */
class ShowProgressRunnable implements Runnable {
        
        final FolderSelectFragment f;
        
        ShowProgressRunnable(FolderSelectFragment f) {
            this.f = f;
        }
        
        @Override
        public void run() {
			f.progressText.setText(f.getString(
					R.string.read_folder_template, f.currentPath));
			f.progressContainer.setVisibility(View.VISIBLE);
			f.list.setVisibility(View.GONE);
		}
    }
