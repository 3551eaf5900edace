package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvania.antivirus.gui.AvScanFilesActivity;
import com.evvania.hero.R;
import com.evvania.kmsshared.Utils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Dialog for picking a folder or file to scan. At root it lists the device root and the storage
 * roots; otherwise it lists the current folder. Listing runs off the UI thread on a single-thread
 * executor.
 */
public class FolderSelectFragment extends TrackedActivity implements
		AdapterView.OnItemSelectedListener, View.OnFocusChangeListener {
	public static final String logTag = FolderSelectFragment.class
			.getSimpleName();

	// Encoded string data, decoded by decryptString
	private static final byte[] stringBytes = new byte[]{96, 48, -114, -31, -65, -2, 3, 12, 5, -1, 17, -7, -9, 3, 8, -1, -13, -18,
			3, 0, 13, -9, -6, 21, -7, -9, 3, 8, -1, -13, -62, -1, -6, 69, -53, -1, 3, -19, 14, 1, -13, -53, -1, 3, -19,
			14, -68, -6, 6, -53, -1, -17};
	private static int keyMask = 226;
	// Decodes a string from the encoded byte table
	private static String decryptString(int startIndex, int seedValue, int startOffset){
		// Output length is 14 - startIndex, so startIndex must stay below 14: at 14 the first
		// store overflows, and above it the array size is negative. Table reads start at 49 -
		// startOffset.
		int indexCounter = 49 - startOffset;
		int resultIndex = 0;
		// The first output byte is 116 - seedValue. Each later byte is the previous one minus the
		// next table byte.
		int decryptedByte = 116 - seedValue;
		int resultCapacity = 14 - startIndex;
		byte[] data = stringBytes;
		byte[] result = new byte[resultCapacity];
		if (data == null) {
			decryptedByte += -indexCounter++;
		}
		while (true) {
			result[resultIndex++] = (byte) decryptedByte;
			if(resultIndex == resultCapacity){
				// The hibyte constructor maps each byte to a char in 0..255, independent of
				// charset. Interning makes repeated calls return one instance.
				return new String(result, 0).intern();
			}
			byte currentByte = data[indexCounter];
			indexCounter++;
			decryptedByte += -currentByte;
		}
	}
	String currentPath;
	private static final String[] EMPTY_PATHS = new String[0];
	private static final String SEPARATOR = File.separator;
	/**
	 * Delays the progress view by up to 500 ms so quick loads never flash it. Only a weak
	 * reference is held, so a pending wait does not keep a dismissed fragment alive.
	 */
	static final class WaitThread extends Thread {
		private final Object timeoutLock = new Object();
		private final Object doneLock = new Object();
		
		private final WeakReference<FolderSelectFragment> fragmentRef;
		
		WaitThread(WeakReference<FolderSelectFragment> fragmentRef) {
			this.fragmentRef = fragmentRef;
		}
		
		public Object getTimeoutLock() {
			return timeoutLock;
		}
		
		public Object getDoneLock() {
			return doneLock;
		}
		
		@Override
		public void run() {
			// Show the "loading" progress if loading takes longer than X ms
			synchronized (timeoutLock) {
				try {
					// LoadRunnable's notify ends this wait early. An interrupt does the same.
					timeoutLock.wait(500);
				} catch (InterruptedException e) {
				}
			}
			
			boolean progressVisible = false;
			
			FolderSelectFragment fragment = fragmentRef.get();
			if (fragment == null) {
				// Fragment was destroyed
				return;
			}
			
			// Progress is shown only if the load is still running after the timeout.
			if (!fragment.isLoadFinished()) {
				fragment.showProgress();
				progressVisible = true;
			}
			
			if (progressVisible) {
				// Wait till loading completes
				synchronized (doneLock) {
					try {
						doneLock.wait();
					} catch (InterruptedException e) {
					}
				}
			}
			
			// Re-read, because the fragment may have been collected during the second wait.
			fragment = fragmentRef.get();
			if(fragment != null){
				fragment.onLoadDone(progressVisible);
			}
		}
	}
	
	/**
	 * One instance is reused for every load. The single-thread executor runs loads one at a time
	 * in submission order.
	 */
	static final class LoadRunnable implements Runnable {
		private final WeakReference<FolderSelectFragment> fragmentRef;
		
		private LoadRunnable(FolderSelectFragment fragment) {
			fragmentRef = new WeakReference<FolderSelectFragment>(fragment);
		}
		
		@Override
		public void run() {
			WaitThread waitThread = new WaitThread(fragmentRef);
			
			FolderSelectFragment fragment = fragmentRef.get();
			if (fragment == null) {
				// Fragment was destroyed
				return;
			}
			
			// Cleared before the wait thread starts, so it cannot see the previous load's true.
			fragment.setLoadFinished(false);
			
			waitThread.start();
			
			String path = fragment.getCurrentPath();
			boolean needStorages = false;
			
			// Under a storage root nothing is hidden. Elsewhere, directories matching
			// getHiddenPaths, which include the storage roots, are dropped, so roots appear only
			// in the root list.
			for (String item: fragment.getStorageRoots()) {
				if (path.startsWith(item)) {
					needStorages = true;
					break;
				}
			}
			
			if (needStorages) {
				fragment.listFolder(path, null);
			} else {
				fragment.listFolder(path, fragment.getHiddenPaths());
			}
			
			fragment = fragmentRef.get();
			if(fragment != null){
				fragment.setLoadFinished(true);
			}
			
			// Try to notify the WaitThread that loading has completed
			try {
				// timeoutLock cuts the 500 ms wait short; doneLock releases the thread after
				// progress was shown. The join keeps the next queued load from starting while this
				// wait thread runs.
				for (Object lock: new Object[] {waitThread.getTimeoutLock(), waitThread.getDoneLock()}) {
					synchronized (lock) {
						lock.notify();
					}
				}
				waitThread.join();
			} catch (InterruptedException e) {
				Log.e(logTag, Log.getStackTraceString(e));
			}
		};
	}
    
    /**
     * files/directories feed the adapter; listedFiles/listedDirectories are written by the
     * background listing.
     */
    String[] files, directories;
    String[] listedFiles, listedDirectories;
    FolderAdapter adapter;
    View progressContainer;
    TextView progressText;
    ListView list;
    private ArrayList<String> storageRoots;
    private String[] hiddenPaths;
    
    /**
     * True shows the root list instead of folder contents.
     */
    private boolean atRoot = true;
    
    // The directory is loaded in a background executor.
    // If the loading completes in a reasonable time, show results immediately; otherwise, show a progress animation. 
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    // Used to track whether the loading has completed (so that the wait thread knows whether to show the animation or not)
    private final AtomicBoolean loadFinished = new AtomicBoolean();
    // Reused for every load
    private final Runnable loadTask = new LoadRunnable(this);
    
    /**
     * Built once on first call. Needs storageRoots, so it only works after onCreate.
     */
    protected String[] getHiddenPaths() {
		if (hiddenPaths == null) {
			ArrayList<String> paths = new ArrayList<String>(Arrays.asList(
	            new String[]{
	                FolderSelectFragment.decryptString(10, stringBytes[33], stringBytes[6]),
	                FolderSelectFragment.decryptString(-stringBytes[12], stringBytes[33], 45),
	                FolderSelectFragment.decryptString(10, stringBytes[33], stringBytes[19]),
	                FolderSelectFragment.decryptString(stringBytes[14], stringBytes[33], stringBytes[14]),
	                FolderSelectFragment.decryptString(-stringBytes[5], stringBytes[33], -stringBytes[37])

	            }
	        ));
	        paths.addAll(storageRoots);
	        hiddenPaths = paths.toArray(new String[paths.size()]);
		}
        return hiddenPaths;
    }
    
    /**
     * Row 0 is always the back row. At root, row 1 is the separator root and rows 2.. are storage
     * roots. Otherwise rows 1.. are directories, then files.
     */
    class FolderAdapter extends BaseAdapter implements android.view.View.OnClickListener {
        private static final byte[] stringBytes = new byte[]{55, 29, 116, 114, -22, 6, 0, 2, -5, 12, 81, -81, -2, 12, 14,
                46, 29, -9, 5, 66, -58, 1, -3, 72, -16, -50, 38, -13, 5, -10, 43, -32, 0, 10, -11, 53, -31, -14, 14,
                -10, 16, -8, -2, 78, -61, 2, -1, 18, 4, 5, -14, 17, -9, 5, 66, -58, 1, -3, 72, -16, -50, 38, -13, 5,
                -10, 43, -32, 0, 10, -11, 53, -31, -14, 14, -10, 16, -8, -2, 78, -66, 19, 5, -10, -2, -3, 9, 9, 11, -5,
                19, 5, -10, -14, 18, 18, -16, 15, -16, -11, 17, -12, 34, -27, 17, -10, 52, -31, -14, 14, -3, 4};
        private static int keyMask = 72;
        // Decodes a string from the adapter's encoded byte table
        private static String decryptString(int startIndex, int seedValue, int startOffset){
        	// Output length is 38 - startIndex. Reading starts at seedValue + 4, the first byte is
        	// startOffset + 82, and each later byte is previous - table byte + 3.
        	byte[] data = stringBytes;
        	int indexCounter = seedValue + 4;
        	int resultIndex = 0;
        	int resultCapacity = 38 - startIndex;
        	int decryptedByte = startOffset + 82;
        	byte[] result = new byte[resultCapacity];
        	if (data == null) {
        		indexCounter++;
        		decryptedByte = decryptedByte + -resultCapacity + 3;
        	}
        	while (true) {
        		result[resultIndex++] = (byte) decryptedByte;
        		if (resultIndex == resultCapacity) {
        			return new String(result, 0).intern();
        		}
        		byte currentByte = data[indexCounter];
        		indexCounter++;
        		decryptedByte = decryptedByte + -currentByte + 3;
        	}
        }
        private LayoutInflater inflater;
        
        public FolderAdapter() {
            inflater = LayoutInflater.from(getActivity());
        }

		@Override
		public int getCount() {
			// Back row plus root row plus one per storage root; two roots give 4 rows.
			if(atRoot) {
				return 2 + storageRoots.size(); 
			}
			// Null arrays count as empty, so before the first load only the back row exists.
			return 1 + (files != null ? files.length : 0) + (directories != null ? directories.length : 0);
		}

        @Override
        public int getItemViewType(int position) {
            // A separate view type keeps the ListView from recycling the back row into item rows.
            return position == 0 ? 0 : 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            
            switch(type) {
            
            case 0:
                return createBackItemView(parent);

            case 1:
                return createItemView(position, convertView, parent);

            default:
                throw new IllegalArgumentException(
						FolderAdapter.decryptString(24, stringBytes[6], -stringBytes[22]) + type);
            }
        }

        @Override
        public void onClick(View v) {   
            // Item rows and scan buttons carry their row position as an Integer tag.
            if (v.getId() == R.id.back) {
                goUp();
            } else if (v.getId() == R.id.scan) {
                startScan((Integer) v.getTag());
            } else {
                openItem((Integer) v.getTag());
            }
        }
        
        private View createBackItemView(ViewGroup parent) {
            View back = inflater.inflate(
                R.layout.item_back_select_folder,
                parent,
                false
            );
            
            TextView mainText = (TextView) back.findViewById(R.id.main_text);
            ImageButton button = (ImageButton) back.findViewById(R.id.back);
            back.setOnFocusChangeListener(FolderSelectFragment.this);
            
            // At root there is no level above, so back is disabled and no path is shown.
            if(atRoot) {
                button.setEnabled(false);
                button.setImageResource(R.drawable.back_disabled);
                mainText.setText(null);
            } else {
                button.setEnabled(true);
                button.setImageResource(R.drawable.back_normal);
                button.setOnClickListener(this);
                mainText.setText(currentPath);
            }
            
            FolderSelectFragment.this.bindBackKeys(back);
            
            return back;
        }
        
        private View createItemView(int position, View convertView, ViewGroup parent) {
            View view = null;
            if (convertView == null) {
                view = inflater.inflate(R.layout.item_select_folder, parent, false);
            } else {
                view = convertView;
            }
            
            view.setOnFocusChangeListener(FolderSelectFragment.this);
            view.setOnClickListener(this);
            // Rewritten on every bind because recycled views move between positions.
            view.setTag(Integer.valueOf(position));
            
            bindScanButton(view, position);
            
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            TextView text = (TextView) view.findViewById(R.id.main_text);
            
            if (atRoot) {
                switch (position) {
                case 1:
                    icon.setImageResource(R.drawable.device_normal);
                    text.setText(R.string.str_av_select_folder_internal_memory);
                    break;
                case 2:
                    icon.setImageResource(R.drawable.scard_normal);
                    
                    if (Utils.isSecondaryStorageRemovable()) {
                        text.setText(R.string.str_av_select_folder_external_memory);
                    } else {
                        text.setText(R.string.str_av_select_folder_internal_extended_memory);
                    }
                    break;
                default:
                    icon.setImageResource(R.drawable.scard_normal);
                    text.setText(R.string.str_av_select_folder_external_memory);
                }
            } else {
                String s;
                // Directories come first, so position - 1 below directories.length is a directory.
                if (position - 1 < directories.length) {
                    icon.setImageResource(R.drawable.folder);
                    s = FolderSelectFragment.this.getEntryPath(position - 1);
                } else {
                    icon.setImageResource(R.drawable.file);
                    s = FolderSelectFragment.this.getFileName(position - 1);
                }
                if (s != null) {
                    text.setText(s);
                }
            }
            
            FolderSelectFragment.this.bindScanKeys(view);
            
            return view;
        }

        private void goUp() {
			// currentPath ends with a separator; stripping it matches the form stored in
			// storageRoots. For example, "/mnt/sdcard/" with root "/mnt/sdcard" returns to the
			// root list.
			if (storageRoots.contains(currentPath.substring(0,
					currentPath.length() - 1))) {
				atRoot = true;
				adapter.notifyDataSetChanged();
			} else {
				File curPathF = new File(currentPath);
				File pathF = curPathF.getParentFile();
				// Above the filesystem root there is no parent; show the root list.
				if (pathF == null) {
					atRoot = true;
					adapter.notifyDataSetChanged();
				} else {
					String path = pathF.toString();
					// Entry names are appended to currentPath directly, so it must end with a
					// separator.
					if (!path.endsWith(File.separator)) {
						path = pathF.toString() + File.separator;
					}
					loadPath(path);
				}
			}
		}
        
        private void startScan(int position) {
            Intent intent = new Intent(getActivity(), AvScanFilesActivity.class);
            
            // Keeps the concatenations below from producing "null" text.
            if (currentPath == null) {
                currentPath = "";
            }
            
            // Row 0 scans the current folder, or the whole filesystem at root.
            if(position == 0) {
                if(atRoot) {
                    intent.putExtra(FolderAdapter.decryptString(stringBytes[1], 85, stringBytes[21]), SEPARATOR);
                } else {
                    intent.putExtra(FolderAdapter.decryptString(stringBytes[1], 85, stringBytes[21]), currentPath);
                    
                    markInternalPath(intent, currentPath);
                }
            } else {
                if (atRoot || position - 1 < directories.length) {
                    if (atRoot) {
                        intent.putExtra(FolderAdapter.decryptString(stringBytes[1], 85, stringBytes[21]), getEntryPath(position - 1));
                        
                        if (position == 1) {
                            intent.putExtra(FolderAdapter.decryptString(stringBytes[7], -stringBytes[27], stringBytes[51]), true);
                            intent.putExtra(FolderAdapter.decryptString(stringBytes[6], stringBytes[6] | 0x30, stringBytes[51]), true);
                        }
                    } else {
                        // Gives a folder path with a trailing separator, e.g. "/a/" + "b" + "/" =
                        // "/a/b/".
                        intent.putExtra(FolderAdapter.decryptString(stringBytes[1], 85, stringBytes[21]), currentPath + getEntryPath(position - 1) + File.separator);
                        
                        markInternalPath(intent, currentPath);
                    }
                } else {
                    intent.putExtra(FolderAdapter.decryptString(stringBytes[1], 85, stringBytes[21]), currentPath + getFileName(position - 1));
                }
            }
            
            intent.putExtra(FolderAdapter.decryptString(23, keyMask | 0x15, stringBytes[6]), true);
            startActivity(intent);
            // The dialog closes once the scan is launched.
            dismiss();
        }
        
        private void openItem(int position) {
            if (atRoot) {
                // Row 1 maps to the separator root; row k maps to storageRoots.get(k - 2).
                if (position == 1) loadPath(File.separator);
                else loadPath(storageRoots.get(position - 2)+File.separator);
                
				atRoot = false;

				adapter.notifyDataSetChanged();
			} else {
				if (position == 0) {
					return;
				}
				if (position - 1 < directories.length) {
					loadPath(currentPath + getEntryPath(position - 1)
							+ File.separator);
				} else {
					Intent intent = new Intent(getActivity(),
							AvScanFilesActivity.class);
					intent.putExtra(FolderAdapter.decryptString(stringBytes[1], 85, stringBytes[21]), currentPath
							+ getFileName(position - 1));
					startActivity(intent);
				}
			}
		}
        
        private void bindScanButton(View view, int position) {
            int resId = !PhoneCapability.isSimulated() ? R.drawable.search_normal : R.drawable.kms_ico_search_20;  
            
            // Bind buttons
            ImageButton scan = (ImageButton) view.findViewById(R.id.scan);
            scan.setVisibility(View.VISIBLE);
            scan.setImageResource(resId);
            scan.setOnClickListener(this);
            scan.setTag(position);
        }
        
        private void markInternalPath(Intent intent, String currentPath) {
            // A substring check, not a prefix check: any path containing the primary external
            // storage path is left unmarked.
            if (!currentPath.contains(Environment.getExternalStorageDirectory().toString())) {
                intent.putExtra(FolderAdapter.decryptString(stringBytes[7], -stringBytes[27], stringBytes[51]),
                        true);
            }
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            
            if (getCount() > 0) {
                list.setSelection(0);
            }
        }
    }
    
    public static FolderSelectFragment newInstance() {
        return new FolderSelectFragment();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Read once per creation. getCount, getEntryPath and getHiddenPaths all require it to be
    	// non-null.
    	storageRoots = Utils.getExternalStoragePaths();
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_select_folder, null);

        list = (ListView) v.findViewById(android.R.id.list);
        list.setItemsCanFocus(true);
        list.setOnItemSelectedListener(this);

        adapter = new FolderAdapter();
        list.setAdapter(adapter);

		progressContainer = v.findViewById(R.id.progress_container);
		progressText = (TextView) v.findViewById(R.id.progress_text);

		ThemedAlertDialog.AlertDialogBuilder builder = new ThemedAlertDialog.AlertDialogBuilder(getActivity());
		builder.setTitle(R.string.str_av_select_folder_title);
		builder.setView(v, 0, 0, 0, 0);
		builder.setNegativeButton(R.string.str_scan_files_cancel, null);

		return builder.create();
	}
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// With no saved state currentPath stays null, so loadPath only refreshes and the root list
		// shows.
		if (savedInstanceState != null) {
			currentPath = savedInstanceState.getString(decryptString(
					stringBytes[19], stringBytes[10],
					keyMask & 0x38));
			atRoot = savedInstanceState
					.getBoolean(decryptString(stringBytes[8] - 1, stringBytes[19], stringBytes[19] | 0x29));
		}

		loadPath(currentPath);
	}
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(decryptString(
				stringBytes[19], stringBytes[10],
				keyMask & 0x38), currentPath);
        outState.putBoolean(decryptString(stringBytes[8] - 1, stringBytes[19], stringBytes[19] | 0x29), atRoot);
    }
    
    /**
     * Called on the wait thread; the refresh is posted to the UI thread. It is skipped once the
     * fragment is detached.
     */
    private void onLoadDone(final boolean isProgressVisible) {
        Activity a = getActivity();
        if (a == null) {
            // Fragment is not attached to an activity
            return;
        }
        
        a.runOnUiThread(
            new AdapterRefreshTask(this, isProgressVisible)
        );
    }
    
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {   
        TextView mainText = (TextView) view.findViewById(R.id.main_text);
        
        if (mainText != null) {
            mainText.setSelected(true);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {    
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            TextView mainText = (TextView) v.findViewById(R.id.main_text);
            
            if (mainText != null) {
                mainText.setSelected(false);
            }
        }
    }
    
    @Override
    public String getTrackingName() {
        return getString(R.string.sn_antivirus_select_folder);
    }

    /**
     * At root, index 0 is the separator and index i is storageRoots.get(i - 1) plus a separator.
     * Elsewhere it returns a bare directory name.
     */
    private String getEntryPath(int position) {
		if (atRoot) {
			return position == 0 ? SEPARATOR : storageRoots.get(position - 1)
					+ File.separator;
		}
		return directories[position];
	}

	/**
	 * Positions count directories first; out-of-range indices and the root view give null.
	 */
	private String getFileName(int position) {
		int index = position - directories.length;
		if (!atRoot && index >= 0 && index < files.length) {
			return files[index];
		}
		return null;
	}
	
	private void setLoadFinished(boolean loadResult) {
		loadFinished.set(loadResult);
    }
	
    private boolean isLoadFinished() {
		return loadFinished.get();
	}
    
    /**
     * A null path means the root list and needs no background work.
     */
    private void loadPath(final String path) {
        currentPath = path;
        
        if (currentPath == null) {
            adapter.notifyDataSetChanged();
        } else {
            executor.execute(loadTask);
        }
    }
    
    private String getCurrentPath() {
		return currentPath;
	}
    
    private ArrayList<String> getStorageRoots() {
		return storageRoots;
	}

	private void listFolder(String path, String[] hiddenPaths) {
		File folder = new File(path);
		// An unreadable folder lists as empty rather than failing.
		if (!folder.canRead()) {
			listedDirectories = EMPTY_PATHS;
			listedFiles = EMPTY_PATHS;
			return;
		}

		// TreeSet sorts by case-sensitive String order and drops duplicate names.
		TreeSet<String> sortedFiles = new TreeSet<String>();
		TreeSet<String> sortedDirs = new TreeSet<String>();

		for (String entry : folder.list()) {
			// Returning here leaves the listed arrays from the previous load in place.
			if (executor.isTerminated() || executor.isShutdown()) {
				// Killed from outside
				return;
			}

			File item = new File(path, entry);
			if (item.isDirectory()) {
				if (hiddenPaths != null) {
					String itemPath = item.getAbsolutePath();
					boolean isHidden = false;

					for (String hiddenPath : hiddenPaths) {
						// Exact absolute-path match; a hidden entry with a trailing separator
						// never matches.
						if (itemPath.equals(hiddenPath)) {
							isHidden = true;
							break;
						}
					}

					if (isHidden) {
						continue;
					}
				}

				sortedDirs.add(entry);
			} else {
				sortedFiles.add(entry);
			}
		}

		listedDirectories = sortedDirs.toArray(new String[sortedDirs.size()]);
		listedFiles = sortedFiles.toArray(new String[sortedFiles.size()]);
	}
	
    /**
     * D-pad left on the row moves focus to its back button.
     */
    private void bindBackKeys(View view) {
        final View backView = view.findViewById(R.id.back);
        
        BackKeyListener l = new BackKeyListener(this, backView);
        
        backView.setOnKeyListener(l);
        view.setOnKeyListener(l);
    }
    
    private void bindScanKeys(View view) {
        final View scanView = view.findViewById(R.id.scan);
        
        ScanKeyListener l = new ScanKeyListener(this, scanView, view);
        
        scanView.setOnKeyListener(l);
        view.setOnKeyListener(l);
    }
	
    private void showProgress() {
        Activity a = getActivity();
        if (a == null) {
            return;
        }
		a.runOnUiThread(new ShowProgressRunnable(this));
	}
}
