/*
 * Hands every caller one shared PokktManager, built from the first Context passed in and reused
 * afterwards; each request is logged.
 */
package com.milelia.MileLiaMovies;

import android.content.Context;

import com.app.pokktsdk.PokktManager;
import com.app.util.Logger;

public class AppInstance{

	static PokktManager tellalinManager;
	
	public static PokktManager getInstance(Context ctx){
		if(tellalinManager == null){
			tellalinManager = PokktManager.getInstance(ctx);
		}
		Logger.e("PokktManager getInstance() called");
		return tellalinManager;
	}

}
