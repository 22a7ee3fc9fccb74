/*
 * Feeds a list view from a paged network listing whose pages live in the shared static map
 * NetListQueue.sQueueInfo, keyed by service id + layer + page key. getView works out the page and
 * index for each row. If that page is in the map, it fills in title, artist, album, icon and
 * arrow; otherwise it shows "Loading..." and submits a page task to a single-thread executor. The
 * task waits, tries NetListInfoCacheSD, stores a hit in the map and posts notifyDataSetChanged
 * through a Handler, or else asks the hosting context, as NetListHandler, for the page.
 * mPageTasks, guarded by mISCPSyncRoot, tracks the pending task so a page is not submitted twice
 * while it loads.
 */
package com.obmelio.obmelioRemote.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelio.commonLib.Utility;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.common.NetListHandler;
import com.obmelio.obmelioRemote.common.NetListInfoCacheSD;
import com.obmelio.obmelioRemote.common.NetListQueue;
import com.obmelio.obmelioRemote.model.NetItemInfo;
import com.obmelio.obmelioRemote.model.NetListInfo;
import com.obmelio.obmelioRemote.model.NetListOffset;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class MusicListNLAAdapter extends BaseAdapter {
	/**
	 * Total row count, fixed from getTotalOffset at construction.
	 */
	private int mCount             = 0;
	private LayoutInflater mLInflater = null;
	private int mResorceID         = 0;
	/**
	 * Page keys indexed by position/30; there must be an entry for every page up to (mCount-1)/30,
	 * or the lookup throws and is swallowed by the catch in getView.
	 */
	private String[] mKey          = null;
	private NetListHandler mNetListHandler = null;
	private Context mContext       = null;
	/**
	 * Created on the thread that constructs the adapter, so posted updates run on that thread's
	 * looper.
	 */
	private Handler mHandler		= new Handler();
	/**
	 * A single worker thread, so page loads run one at a time in submission order.
	 */
	private ExecutorService mPageThread = Executors.newSingleThreadExecutor();
    // Pending page load tasks, keyed by page key
    private final HashMap<String, Future<?>> mPageTasks = new HashMap<String, Future<?>>();
    /**
     * Lock for mPageTasks, shared by getView and the worker's finally block.
     */
    private final Object mISCPSyncRoot = new Object();
    private String mLayer = null;
    private String mServiceID = null;

	public MusicListNLAAdapter(Context context, int resorceID, NetListOffset netListOffset, String serviceID, String layer) {
		mContext         = context;
		// The context must implement NetListHandler, or this cast throws ClassCastException.
		mNetListHandler = (NetListHandler)context;

		mCount = netListOffset.getTotalOffset(); 
		
		mKey             = netListOffset.getKey();
		mResorceID = resorceID;

		mLInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mServiceID = serviceID;
		mLayer = layer;
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, since rows are looked up by page rather than held as item
		// objects.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		try{
			if (convertView == null) {
				convertView = mLInflater.inflate( mResorceID, null );
			}
			
			TextView  TextViewTitle  = (TextView)convertView.findViewById(R.id.TextViewTitle);
			TextView  TextViewArtist = (TextView)convertView.findViewById(R.id.TextViewArtist);
			TextView  TextViewAlbum  = (TextView)convertView.findViewById(R.id.TextViewAlbum);
	        ImageView imageView = (ImageView)convertView.findViewWithTag("icon");
	        imageView.setVisibility(View.GONE);
	        ImageView imgArrow = (ImageView)convertView.findViewById(R.id.ImageViewArrow);
	        imgArrow.setVisibility(View.GONE);
	        
			// Items are paged in blocks of 30: find the page and the index within it
			int key = position/30;
			// Example: position 65 gives key 2 and pos 5, the sixth row of the third page.
			int pos = position - (key*30);

			// This concatenated key must match the one the loader writes into sQueueInfo; the same
			// expression is used at each step below.
			NetListInfo item_info = NetListQueue.sQueueInfo.get(this.mServiceID + this.mLayer + this.mKey[key]);
			
			if( item_info != null ){
				NetItemInfo item = (NetItemInfo)item_info.getXmlNetList().get(pos);
				int iconID = item.getIconID();
				TextViewTitle.setText(item.getTitle());
				// Every view's visibility is set in both branches because rows are recycled.
				if(iconID == R.drawable.ic_app){
					imageView.setVisibility(View.GONE);
				}else{
					imageView.setImageResource(iconID);
					imageView.setVisibility(View.VISIBLE);
		        }
		        // Playable items get no arrow
				if(iconID == R.drawable.ic_play || iconID == R.drawable.ic_track || iconID == R.drawable.ic_app){
					imgArrow.setVisibility(View.GONE);
				}else{
					imgArrow.setVisibility(View.VISIBLE);
		        }
				
				if(item.getArtist().equals("")){
					TextViewArtist.setVisibility(View.GONE);
				}else{
					TextViewArtist.setText(item.getArtist());
					TextViewArtist.setVisibility(View.VISIBLE);
				}
				if(item.getTitle().equals("")){
					TextViewTitle.setVisibility(View.GONE);
				}else{
					TextViewTitle.setText(item.getTitle());
					TextViewTitle.setVisibility(View.VISIBLE);
				}
				if(item.getAlbum().equals("")){
					TextViewAlbum.setVisibility(View.GONE);
				}else{
					TextViewAlbum.setText(item.getAlbum());
					TextViewAlbum.setVisibility(View.VISIBLE);
				}
			} else {
				// Page not loaded yet: schedule a load and show a placeholder
				synchronized (mISCPSyncRoot)
				{
					// The check and the insert happen under the lock, so two getView calls for the
					// same missing page submit only one task.
					if (!mPageTasks.containsKey(this.mServiceID + this.mLayer + this.mKey[key]))
					{
						// Cancel earlier page loads before starting a new one
						initTask(mPageTasks);
						// After initTask the map is empty, so it holds at most this one entry;
						// moving on to another missing page drops any load still pending.
						Future<?> future = mPageThread.submit( this.getCacheSD(this.mServiceID + this.mLayer + this.mKey[key]) );
						if (future != null){
							mPageTasks.put(this.mServiceID + this.mLayer + this.mKey[key], future);
						}
					}
				}
				// The placeholder overwrites whatever a recycled row last showed.
				TextViewTitle.setText("Loading...");
				imageView.setVisibility(View.GONE);
				TextViewTitle.setVisibility(View.VISIBLE);
				TextViewArtist.setVisibility(View.GONE);
				TextViewAlbum.setVisibility(View.GONE);
				imgArrow.setVisibility(View.GONE);
			}

			LinearLayout ll = (LinearLayout)convertView.findViewById(R.id.ListLinearLayoutLine);
			ll.setVisibility(View.GONE);
			// Only the last row shows the line layout.
			if(position == mCount-1){
				ll.setVisibility(View.VISIBLE);
			}
		}
		catch(Exception e){
			// Any failure while binding is printed, and the view is returned only partly bound.
			e.printStackTrace();
		}

		return convertView;
	}

	/** Loads a page from the SD cache, or requests it from the device if it is not cached. */
	private final Runnable getCacheSD(final String key)
	{
		// The returned Runnable runs on mPageThread.
		Runnable result = new Runnable()
		{
			@Override
			public final void run()
			{
				try
				{
					// A false result from Utility.sleep(300) is treated as cancellation: the
					// interrupt flag is set again and control jumps to the InterruptedException
					// handler, skipping both the cache read and the request.
					if (!Utility.sleep(300)) {
						Thread.currentThread().interrupt();
						throw new InterruptedException();
					}
					
					NetListInfo niInfo = null;
					if(NetListInfoCacheSD.sCacheSD.isExternalStorageAble()){
						// On a cache hit the page goes into the shared map so the next getView
						// finds it, and the refresh is posted to the Handler's thread rather than
						// run on the worker.
						niInfo = NetListInfoCacheSD.sCacheSD.getItemSD(key, mContext);
						if(niInfo != null){
							NetListQueue.sQueueInfo.put(key, niInfo);
							final Runnable update = MusicListNLAAdapter.this.updateList();
							mHandler.post(update);
						}
					}
					if(niInfo == null){
						// On a miss, or when external storage is unavailable, the key is passed
						// with 1 to the host's onReceiveRequest; this class never stores that
						// reply itself.
						mNetListHandler.onReceiveRequest(key, 1);
					}
				}
				catch (InterruptedException e)
				{
					// Cancelled
				}
				catch(Exception e){
					e.printStackTrace();
				}
				finally{
					// The key is removed even after a cancel or failure, so a later getView can
					// schedule the page again if it is still missing.
					synchronized (MusicListNLAAdapter.this.mISCPSyncRoot) {
						MusicListNLAAdapter.this.mPageTasks.remove(key);
					}
				}
			}
		};
		return result;
	}

	/**
	 * Wraps notifyDataSetChanged so that it can be posted to mHandler.
	 */
	private final Runnable updateList( )
	{
		Runnable result = new Runnable()
		{
			@Override
			public final void run()
			{
				MusicListNLAAdapter.this.notifyDataSetChanged();
			}
		};
		return result;
	}

	/**
	 * Cancels, with interrupt, each pending task that is not yet done, then empties the map;
	 * finished tasks are simply dropped.
	 */
	private void initTask(HashMap<String, Future<?>> tasks)
    {
        Iterator<Map.Entry<String, Future<?>>> it = tasks.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry<String, Future<?>> entry = it.next();
            Future<?> future = entry.getValue();
                
            if (future != null)
            {
                if (!future.isDone())
                {
                    future.cancel(true);
                }
            }
        }
        tasks.clear();
    }

}
