/*
 * Lists the device setting menus and opens the chosen screen. onCreate finishes at once when no
 * connection info exists, or when AppUtility.getConfigurationChangedAction returns 1 for the
 * configuration saved before recreation. The configuration is kept in mOldConfig, saved under
 * "Configuration", and compared again in onConfigurationChanged, which applies the same rule. A
 * click starts MenuMachineNameActivity, or MenuDeviceItemActivity with SETTING_TYPE 1 for zone, 0
 * for selector and 2 for network services.
 */
package com.obmelio.obmelioRemote.view.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.adapter.MenuDeviceArrayAdapter;
import com.obmelio.obmelioRemote.bizFacade.ObmelioRemoteFacade;
import com.obmelio.obmelioRemote.common.AppUtility;

public final class MenuDeviceActivity extends ListActivity {

	
	/**
	 * Baseline configuration for the next comparison; stays null when onCreate finishes early, and
	 * then nothing is saved.
	 */
	private Configuration mOldConfig = null;

	
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		
		// Stays 0 on a fresh start with no saved state, so only missing connection info can end a
		// first launch.
		int action = 0;
		
		super.onCreate(savedInstanceState);

		//
		// Checking changed configuration and a connection info existence
		//
		Configuration newConfig = new Configuration(this.getResources().getConfiguration());
		if(savedInstanceState != null){
			Configuration oldConfig = savedInstanceState.getParcelable("Configuration");
			action = AppUtility.getConfigurationChangedAction(oldConfig, newConfig);
		}
		
		boolean isExistsConnectionInfo = AppUtility.getApp().isExistsConnectionInfo();
		if(!isExistsConnectionInfo || (action == 1)){
			this.finish();
			return;
		}
		
		//
		// Initial setting of activity
		//
		setResult(RESULT_CANCELED);  // Default : キャンセル
		mOldConfig = newConfig; 
		
		boolean isZoneMainOnly = ObmelioRemoteFacade.isZoneMainOnly();
		
		Integer[] settingMenus = null;
		
		// With main zone only, the list has 3 entries: name, selector, network services. Otherwise
		// it has 4, with the zone entry second.
		if(isZoneMainOnly){
			settingMenus = new Integer[]{
					R.string.ui_menu_sub_edit_machine_name, 
					R.string.ui_menu_sub_edit_selector,
					R.string.ui_menu_sub_edit_netsvc
				};
		} else {
			settingMenus = new Integer[]{
					R.string.ui_menu_sub_edit_machine_name, 
					R.string.ui_menu_sub_edit_zone,
					R.string.ui_menu_sub_edit_selector,
					R.string.ui_menu_sub_edit_netsvc
				};			
		}
				
		//
		// set the layout
		//
		setContentView(R.layout.activity_menu_dev);
		
		//
		// Set Adapter
		//
		MenuDeviceArrayAdapter adapter = new MenuDeviceArrayAdapter(settingMenus);
		setListAdapter(adapter); // Adapter インスタンスをセット
	}
	
	
	/* (非 Javadoc)
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	protected final void onSaveInstanceState(Bundle outState){
		
		super.onSaveInstanceState(outState);

		do{
			// Without a baseline there is nothing to compare on recreation, so nothing is saved.
			if((outState == null) || (mOldConfig == null)){
				break;
			}
			
			//
			// Setting a Configuration
			//
			outState.putParcelable("Configuration", mOldConfig);
		}while (false);
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		
		int action = 0;
		
		super.onConfigurationChanged(newConfig);

		do{
			//
			// Configuration check
			//
			action = AppUtility.getConfigurationChangedAction(mOldConfig, newConfig);

			switch(action){
			// On action 1 the activity closes and the baseline is left as it was.
			case 1:
				this.finish();
				// 後続の処理は不要
				break;
			default:
				if(newConfig != null){
					// Any other action makes a copy of the new configuration the baseline for the
					// next change.
					mOldConfig = new Configuration(newConfig);
				}
				break;
			}
		} while(false);
	}
	   
	
	/* (非 Javadoc)
	 * @see android.app.ListActivity#onListItemClick(android.widget.ListView, android.view.View, int, long)
	 */
	@Override
	protected final void onListItemClick(final ListView l, final View v, 
			                             final int position, final long id) {

		boolean nextActivity = false;
		
		super.onListItemClick(l, v, position, id);

		// Expects the item to be one of the Integer string ids put in settingMenus; the switch
		// picks the screen by that id.
		int strId = (Integer)l.getItemAtPosition(position);
		
	    switch(strId) {
	    case R.string.ui_menu_sub_edit_machine_name: 
			{
				Intent intent = new Intent(this, MenuMachineNameActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
	   		nextActivity = true;
    		break;
	    case R.string.ui_menu_sub_edit_zone: 
			{
				Intent intent = new Intent(this, MenuDeviceItemActivity.class);
				intent.putExtra("SETTING_TYPE", 1);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
	   		}
	   		nextActivity = true;
    		break;
	    case R.string.ui_menu_sub_edit_selector: 
			{
				Intent intent = new Intent(this, MenuDeviceItemActivity.class);
				intent.putExtra("SETTING_TYPE", 0);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
	   		nextActivity = true;
    		break;
	    case R.string.ui_menu_sub_edit_netsvc: 
			{
				Intent intent = new Intent(this, MenuDeviceItemActivity.class);
				intent.putExtra("SETTING_TYPE", 2);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
	   		}
	   		nextActivity = true;
    		break;
	    default:
	    	break;	
	   }

	   // Only a click that started a screen gets the fade pair; an unknown id starts nothing and
	   // skips it.
	   if(nextActivity){
		   overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	   }	   
	}
}
